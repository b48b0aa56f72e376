/*
 * Functional interfaces for zero to two arguments: Action returns nothing and Func returns R.
 * Every invoke declares Throwable, so lambdas may throw checked exceptions and callers must catch
 * Throwable.
 */
package com.quaviro.utils;

/**
 * 函数类型
 */
public class Method {
    public interface Action {
        void invoke() throws Throwable;
    }

    public interface Action1<T> {
        void invoke(T t) throws Throwable;
    }

    public interface Action2<T1, T2> {
        void invoke(T1 t1, T2 t2) throws Throwable;
    }

    public interface Func<R> {
        R invoke() throws Throwable;
    }

    public interface Func1<T, R> {
        R invoke(T t) throws Throwable;
    }

    public interface Func2<T1, T2, R> {
        R invoke(T1 t1, T2 t2) throws Throwable;
    }
}
