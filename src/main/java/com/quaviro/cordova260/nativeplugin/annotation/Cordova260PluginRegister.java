/*
 * Runtime-retained class annotation naming a plugin; ConfigXmlLoader reads pluginName to register
 * each discovered plugin class.
 */
package com.quaviro.cordova260.nativeplugin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义Cordova插件的配置的注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Cordova260PluginRegister {

  String pluginName();

}
