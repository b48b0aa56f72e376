/*
 * Method annotation kept at run time, so reflection can read the property name() given on each
 * marked setter.
 */
package com.quaviro.nativeplugin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记 NativeView 的属性设置方法
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface NativeViewProp {
    String name();
}
