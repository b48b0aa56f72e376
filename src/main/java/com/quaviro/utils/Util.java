package com.quaviro.utils;

/**
 * 类型转换工具：与 {@link com.taobao.weex.render.reflect.Util} 为同一份实现
 */
public class Util extends com.taobao.weex.render.reflect.Util {
}
