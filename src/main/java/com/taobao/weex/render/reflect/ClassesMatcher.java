/*
 * Wraps a Class array so it can serve as a value-equal key. Two matchers are equal when their
 * arrays have the same length and equal classes at each index. hashCode uses Arrays.hashCode, so
 * equal matchers hash alike.
 */
package com.taobao.weex.render.reflect;

import java.util.Arrays;

public class ClassesMatcher {
    public Class[] classes;

    public ClassesMatcher(Class[] clazz) {
        this.classes = clazz;
    }

    @Override
    public boolean equals(Object clsMob) {
        ClassesMatcher mcls = (ClassesMatcher) clsMob;
        boolean isCls = true;
        if (classes.length != mcls.classes.length) {
            return false;
        }
        for (int i = 0; i < classes.length; i++) {
            if (!classes[i].equals(mcls.classes[i])) {
                isCls = false;
                break;
            }
        }
        return isCls;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(classes);
    }
}
