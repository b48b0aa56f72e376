/*
 * Wraps an array of parameter types so it can act as a hash map key, with arrays compared element
 * by element in order.
 */
package com.quaviro.utils.reflect;

public class ClassesMatcher {
    public Class[] classes;
    public ClassesMatcher(Class[] classes){
        this.classes = classes;
    }

    @Override
    public boolean equals(Object obj) {
        ClassesMatcher other = (ClassesMatcher) obj;
        if(this.classes.length != other.classes.length){
            return false;
        }
        for (int i = 0; i < this.classes.length; i++) {
            if(!this.classes[i].equals(other.classes[i])){
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same elements that equals compares, so equal matchers always produce equal
        // hashes.
        return java.util.Arrays.hashCode(this.classes);
    }
}
