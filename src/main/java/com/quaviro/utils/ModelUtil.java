/*
 * Copies a map of values onto a model object's fields by name, using Reflector.
 */
package com.quaviro.utils;

import com.quaviro.utils.reflect.Reflector;

import java.lang.reflect.Field;
import java.util.Map;

public class ModelUtil {

    /**
     * 按属性名给模型的同名字段（含父类字段）赋值，值转换为字段类型；没有该字段的属性跳过
     */
    public static void fill(Object model, Map<String, ?> properties) {
        for (Map.Entry<String, ?> entry : properties.entrySet()) {
            try {
                // A missing field throws NoSuchFieldException, which skips that key silently; any
                // other failure is printed, and the remaining entries are still filled.
                Field field = Reflector.Cache.getField(model.getClass(), entry.getKey());
                field.set(model, Reflector.parseArgument(field.getGenericType(), entry.getValue()));
            } catch (NoSuchFieldException e) {
                // 模型没有这个属性
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
