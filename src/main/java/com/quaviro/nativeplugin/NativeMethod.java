package com.quaviro.nativeplugin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记可被通道调用的插件/控件方法：方法签名为 name(dynamic, ICallbackContext)
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface NativeMethod {
    /**
     * 是否需要在主线程中执行
     */
    boolean uiThread() default false;
}
