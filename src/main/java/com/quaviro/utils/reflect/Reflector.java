/*
 * Resolves dotted paths of fields and method calls on objects by reflection, writes a field at the
 * end of such a path, and converts loose values into target parameter types, mostly through
 * fastjson. Each path segment is looked up on the runtime class of the current object, and its
 * result becomes the object for the next segment. Lookups go through the nested Cache class. Cache
 * walks from a class up through its superclasses with incursive and keeps every result, misses
 * included, in static maps. These maps are keyed by class and name, and for methods also by exact
 * parameter types wrapped in ClassesMatcher.
 */
package com.quaviro.utils.reflect;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quaviro.utils.Util;
import com.google.common.base.Function;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Reflector {

    /**
     * Returns null both when the path leads to null and when any checked lookup or invoke
     * exception occurs; the exception is only printed.
     */
    public static Object get(Object obj, String path){
        try {
            return tryGet(obj, path);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Passes no argument arrays, so it suits only field segments and calls with no {n}
     * placeholders, such as size().
     */
    public static Object tryGet(Object obj, String path)
            throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException, NoSuchFieldException, NoSuchMethodException {
        return tryGet(obj, path, null, null);
    }
    public static Object tryGet(Object obj, String path, Object[] arguments, Class<?>[] argTypes)
            throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException, NoSuchFieldException, NoSuchMethodException {
        return tryGet(obj, path, arguments, argTypes, null);
    }
    public static Object tryGet(Object obj, String path, Object[] arguments, Class<?>[] argTypes, Consumer<Method> beforeInvoke)
            throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException, NoSuchFieldException, NoSuchMethodException {
        // Splitting on every dot means a method segment cannot contain a dot inside its
        // parentheses. Example: "inner.find({1})" with arguments [a, b] and argTypes
        // [String.class, int.class] reads field inner, then calls find(int) on it with b.
        String[] pathSplit = path.split("\\.");
        // matches argument indices written as {n} inside a method call segment
        final Pattern argIndexPatten = Pattern.compile("(?<=\\{)\\d+(?=\\})");
        for (String prop : pathSplit) {
            // Uses the runtime class of the current value; if an earlier step yielded null, this
            // getClass call throws NullPointerException.
            Class<?> clazz = obj.getClass();
            int iStartOfArgumentList = prop.indexOf('(');
            if(iStartOfArgumentList == -1){
                // Throws NoSuchFieldException when neither the class nor any superclass declares
                // the name; the cache has already made the field accessible.
                Field field = Cache.getField(clazz,prop);
                obj = field.get(obj);
            }else{
                String methodName = prop.substring(0,iStartOfArgumentList);
                ArrayList<Object> methodArguments = new ArrayList<>();
                ArrayList<Class<?>> methodArgTypes = new ArrayList<>();
                Matcher matcher = argIndexPatten.matcher(prop);
                // Placeholders are taken in the order they appear and may repeat, so "f({0},{0})"
                // passes the first argument twice; an index past the arrays throws
                // ArrayIndexOutOfBoundsException.
                while (matcher.find()){
                    int iArg = Integer.parseInt(matcher.group());
                    methodArguments.add(arguments[iArg]);
                    methodArgTypes.add(argTypes[iArg]);
                }
                Class[] methodArgumentTypes = new Class[methodArguments.size()];
                methodArgTypes.toArray(methodArgumentTypes);
                // Matching is exact on declared parameter types, so argTypes must give int.class
                // rather than Integer.class for an int parameter.
                Method method = Cache.getMethod(clazz,methodName,new ClassesMatcher(methodArgumentTypes));
                if(method == null){
                    throw new NoSuchMethodException(methodName);
                }
                // The hook sees the resolved Method before it runs; anything it throws is printed
                // and the call still proceeds.
                if(beforeInvoke != null){
                    try {
                        beforeInvoke.accept(method);
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
                // Exceptions thrown inside the invoked method reach the caller wrapped in
                // InvocationTargetException.
                obj = method.invoke(obj, methodArguments.toArray());
            }
        }
        return obj;
    }
    /**
     * Only the first dot splits the path: the first segment is read with get, and the whole
     * remainder is looked up as one field name on that result. Every failure, including a null
     * intermediate, is printed and nothing is written.
     */
    public static void set(Object obj, Object value, String path){
        try {

            int propSplitIndex = path.indexOf(".");
            if(propSplitIndex != -1){
                obj = get(obj, path.substring(0,propSplitIndex));
                path = path.substring(propSplitIndex + 1);
            }
            Field field = Cache.getField(obj.getClass(),path);
            field.set(obj,value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same split as the other set, but the first segment goes through tryGet, so it may be a
     * method call with {n} placeholders, and failures propagate to the caller.
     */
    public static void set(Object obj, Object value, String path,Object[] arguments, Class<?>[] argTypes) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
        int propSplitIndex = path.indexOf(".");
        if(propSplitIndex != -1){
            obj = tryGet(obj,path.substring(0,propSplitIndex),arguments,argTypes);
            path = path.substring(propSplitIndex + 1);
        }
        Field field = Cache.getField(obj.getClass(),path);
        field.set(obj,value);
    }

    /**
     * Matches by fully qualified name, checking the class itself, then each of its interfaces
     * recursively, then the superclass chain. Example: for ArrayList and "java.util.Collection"
     * the walk reaches List, then Collection, and returns true.
     */
    public static boolean isInterface(Class<?> clazz,String interfaceClassName){
        Class<?>[] interfaces = clazz.getInterfaces();
        if(clazz.getName().equals(interfaceClassName)){
            return true;
        }
        for (Class<?> anInterface : interfaces) {
            if(isInterface(anInterface,interfaceClassName)){
                return true;
            }
        }
        if(clazz.getSuperclass() != null){
            return isInterface(clazz.getSuperclass(),interfaceClassName);
        }
        return false;
    }

    /**
     * Accepts any non-null class, so walks using it continue through Object; stopping earlier is
     * left to the step function returning null.
     */
    public static Function<Class<?>,Boolean> judgeNotObjectClass = new Function<Class<?>, Boolean>() {
        @Override
        public Boolean apply(Class<?> input) {
            return input != null;
        }
    };

    /**
     * Replaces the current value with next(current) until it is null or judge rejects it; next
     * does its work through side effects and ends the walk by returning null.
     */
    public static <T> void incursive(T clazz,Function<T,Boolean> judge,Function<T,T> next){
        T nextInput = clazz;
        while (nextInput != null &&judge.apply(nextInput)){
            nextInput = next.apply(nextInput);
        }
    }





    /**
     * Returns the value unchanged when its class equals the target or is assignable to a target
     * Class; otherwise converts by target type below.
     */
    public static Object parseArgument(Type argType,Object argValue){
        if(argValue != null){
            if(argValue.getClass() == argType){
                return argValue;
            }
            if( argType instanceof Class){
                if(((Class) argType).isAssignableFrom(argValue.getClass())){
                    return argValue;
                }
            }
        }
        // A non-string value becomes its JSON text, so 5 becomes "5" and a map becomes an object
        // literal.
        if(argType == String.class){
            if(!(argValue instanceof String)){
                return JSON.toJSONString(argValue);
            }
            return argValue;
        }else if(argType == int.class){
            if(argValue.getClass().isAssignableFrom(int.class)){
                return argValue;
            }
            // Conversion to the primitive target is delegated to Util.getInteger; long, double and
            // float follow the same pattern with their own Util methods.
            return Util.getInteger(argValue);
        }else if(argType == long.class){
            if(argValue.getClass().isAssignableFrom(long.class)){
                return argValue;
            }
            return Util.getLong(argValue);
        }else if(argType == double.class){
            if(argValue.getClass().isAssignableFrom(double.class)){
                return argValue;
            }
            return Util.getDouble(argValue);
        }else if(argType == float.class){
            if(argValue.getClass().isAssignableFrom(float.class)){
                return argValue;
            }
            return Util.getFloat(argValue);
        }else if(argType == JSONArray.class){
            if(argValue != null &&argValue.getClass() == JSONArray.class){
                return argValue;
            }
        }else if(argType == JSONObject.class){
            if(argValue != null && argValue.getClass() == JSONObject.class){
                return argValue;
            }
        }
        // Fallback for every other target: a string is taken as JSON text and anything else is
        // serialized first, then fastjson parses it into argType, which may be a generic Type.
        // Example: a JSONObject {"id":1} with a bean class holding an int id yields a bean with id
        // 1.
        String argJSON = argValue instanceof String?(String)argValue:JSON.toJSONString(argValue);
        return JSON.parseObject(argJSON,argType);
    }






    /**
     * Holds reflective lookups per class in plain static HashMaps without locking; no shown code
     * ever removes an entry.
     */
    public static class Cache {
        private static HashMap<Type, HashMap<String, Field>> fieldMap = new HashMap<>();
        private static HashMap<Type, HashMap<String, HashMap<ClassesMatcher,Method>>> methodMap = new HashMap<>();

        private static HashMap<Type, List<Field>> fieldsMap = new HashMap<>();
        private static HashMap<Type, List<Method>> methodsMap = new HashMap<>();

        /**
         * Step function for incursive; the found field is left in the field member rather than
         * returned.
         */
        public static class ErgodicSuperField implements Function<Class<?>,Class<?>>{
            public String name;
            public Field field;
            public ErgodicSuperField(String name){
                this.name = name;
            }

            @Override
            public Class<?> apply(Class<?> input) {
                try {
                    field = input.getDeclaredField(name);
                    // Lets private and protected fields be read and written through the cached
                    // Field.
                    field.setAccessible(true);
                    return null;
                } catch (NoSuchFieldException trr) {
                    return input.getSuperclass();
                }
            }
        }

        /**
         * Same walk for a method with exactly the given parameter types; a SecurityException is
         * treated like a miss and the search continues upward.
         */
        public static class ErgodicSuperMethod implements Function<Class<?>,Class<?>>{
            public String name;
            public Class<?>[] methodClasses;
            public Method method;
            public ErgodicSuperMethod(String name,Class<?>[] methodClasses){
                this.name = name;
                this.methodClasses = methodClasses;
            }

            @Override
            public Class<?> apply(Class<?> input) {
                try {
                    method = input.getDeclaredMethod(name,methodClasses);
                    method.setAccessible(true);
                    return null;
                } catch (SecurityException trr) {
                    return input.getSuperclass();
                } catch (NoSuchMethodException trr) {
                    return input.getSuperclass();
                }
            }
        }


        /**
         * A miss is cached as null, which the map hands back as null again, so an absent name
         * repeats the hierarchy walk on each call before throwing.
         */
        public static Field getField(Class<?> clazz, String fieldName) throws NoSuchFieldException {

            HashMap<String, Field> propMap = fieldMap.get(clazz);
            if(propMap == null){
                fieldMap.put(clazz,propMap = new HashMap<>());
            }

            Field field = propMap.get(fieldName);
            if(field == null){
                ErgodicSuperField ergodic = new ErgodicSuperField(fieldName);
                incursive(clazz,judgeNotObjectClass,ergodic);
                field = ergodic.field;
                propMap.put(fieldName,field);
            }
            if(field == null){
                throw new NoSuchFieldException();
            }
            return field;
        }

        /**
         * Unlike getField, returns null instead of throwing when no class in the chain declares a
         * matching method; tryGet turns that null into NoSuchMethodException. The matcher becomes
         * the cache key, so its array must not change afterwards.
         */
        public static Method getMethod(Class<?> clazz,String name,ClassesMatcher argMatcher) {

            HashMap<String, HashMap<ClassesMatcher,Method>> methodNameMap = methodMap.get(clazz);
            if(methodNameMap == null){
                methodMap.put(clazz,methodNameMap = new HashMap<>());
            }

            HashMap<ClassesMatcher,Method> argsMethodMap = methodNameMap.get(name);
            if(argsMethodMap == null){
                methodNameMap.put(name,argsMethodMap = new HashMap<>());
            }

            Method method = argsMethodMap.get(argMatcher);
            if(method == null){
                ErgodicSuperMethod ergodic = new ErgodicSuperMethod(name,argMatcher.classes);
                incursive(clazz,judgeNotObjectClass,ergodic);
                method = ergodic.method;
                argsMethodMap.put(argMatcher,method);
            }
            return method;
        }

        /**
         * Collects the declared fields of every class from clazz up to Object, subclass fields
         * first, private and static ones included; they are not made accessible. The cached list
         * object itself is returned, so a caller's changes persist for later calls.
         */
        public static List<Field> getFieldList(Class<?> clazz){
            List<Field> list = fieldsMap.get(clazz);
            if(list == null){
                list = new ArrayList<>();
                fieldsMap.put(clazz,list);
                List tmpFieldList = list;
                incursive(clazz, judgeNotObjectClass, new Function<Class<?>, Class<?>>() {
                    @Override
                    public Class<?> apply(Class<?> input) {
                        Field[] fields = input.getDeclaredFields();
                        for (int i = 0; i < fields.length; i++) {
                            tmpFieldList.add(fields[i]);
                        }
                        return input.getSuperclass();
                    }
                });
            }
            return list;
        }
        /**
         * Works like getFieldList for declared methods, so the list also holds Object's declared
         * methods, and an overridden method appears once per declaring class.
         */
        public static List<Method> getMethodList(Class<?> clazz){
            List<Method> list = methodsMap.get(clazz);
            if(list == null){
                list = new ArrayList<>();
                methodsMap.put(clazz,list);
                List tmpMethodList = list;
                incursive(clazz, judgeNotObjectClass, new Function<Class<?>, Class<?>>() {
                    @Override
                    public Class<?> apply(Class<?> input) {
                        Method[] methods = input.getDeclaredMethods();
                        for (int i = 0; i < methods.length; i++) {
                            tmpMethodList.add(methods[i]);
                        }
                        return input.getSuperclass();
                    }
                });
            }
            return list;
        }

    }





}
