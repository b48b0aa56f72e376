/*
 * Reads and writes object members by reflection along dotted paths. tryGet resolves each path
 * segment as a field or a method on the current value's runtime class, then continues from the
 * result. Both set methods resolve a prefix the same way before writing a field. Lookups go
 * through Cache, whose static maps remember members per class and find them by walking up the
 * superclass chain with incursive. parseArgument coerces loose values into a parameter type.
 */
package com.taobao.weex.render.reflect;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
     * Returns true for any non-null class, so incursive walks go up to and including Object and
     * end only when a step returns null.
     */
    public static Function<Class<?>, Boolean> judgeNotObjectClass = new Function<Class<?>, Boolean>() {
        @Override
        public Boolean apply(Class<?> input) {
            return input != null;
        }
    };

    /**
     * Static memo tables keyed by class; no code here ever removes an entry.
     */
    public static class Cache {
        private static HashMap<Type, HashMap<String, Field>> fieldMap = new HashMap<>();
        private static HashMap<Type, HashMap<String, HashMap<ClassesMatcher, Method>>> methodMap = new HashMap<>();

        private static HashMap<Type, List<Field>> fieldsMap = new HashMap<>();
        private static HashMap<Type, List<Method>> methodsMap = new HashMap<>();

        /**
         * Checks the per-class map first; otherwise it walks from type upward and keeps the first
         * class that declares the name, so a subclass field hides a same-named one above it. A
         * miss is stored as null, which map.get cannot tell from no entry, so a missing name is
         * searched again on each call.
         */
        public static Field getField(Class<?> type, String name) throws NoSuchFieldException {
            HashMap<String, Field> map = fieldMap.get(type);
            if (map == null) {
                map = new HashMap<String, Field>();
                fieldMap.put(type, map);
            }

            Field value = map.get(name);

            if (value == null) {
                ErgodicSuperField superField = new ErgodicSuperField(name);
                incursive(type, judgeNotObjectClass, superField);
                value = superField.field;
                map.put(name, value);
            }

            if (value == null)
                throw new NoSuchFieldException();

            return value;
        }

        /**
         * Keyed first by method name, then by the ClassesMatcher; whether a later call hits the
         * cache depends on how ClassesMatcher compares keys. getDeclaredMethod needs the exact
         * parameter types, so a method taking Object is not found for a String type. Returns null
         * rather than throwing when no class in the chain declares the method.
         */
        public static Method getMethod(Class<?> type, String methodName, ClassesMatcher classes) {
            HashMap<String, HashMap<ClassesMatcher, Method>> typeMap = methodMap.get(type);
            if (typeMap == null) {
                typeMap = new HashMap<String, HashMap<ClassesMatcher, Method>>();
                methodMap.put(type, typeMap);
            }
            HashMap<ClassesMatcher, Method> nameMap = typeMap.get(methodName);
            if (nameMap == null) {
                nameMap = new HashMap<>();
                typeMap.put(methodName, nameMap);
            }

            Method method = nameMap.get(classes);
            if (method == null) {
                ErgodicSuperMethod superMethod = new ErgodicSuperMethod(methodName, classes.classes);
                incursive(type, judgeNotObjectClass, superMethod);
                method = superMethod.method;
                nameMap.put(classes, method);
            }

            return method;
        }

        /**
         * Collects the declared fields of type and then of each superclass, subclass first,
         * private and static fields included, and caches that list. Every caller gets the same
         * list object.
         */
        public static List<Field> getFieldList(Class<?> type) {
            List<Field> fieldList = fieldsMap.get(type);
            if (fieldList == null) {
                final List<Field> tmpFieldList = fieldList = new ArrayList<>();

                incursive(type, judgeNotObjectClass, new Function<Class<?>, Class<?>>() {
                    @Override
                    public Class<?> apply(Class<?> input) {
                        Field[] fields = input.getDeclaredFields();
                        for (int i = 0; i < fields.length; i++) {
                            tmpFieldList.add(fields[i]);
                        }
                        return input.getSuperclass();
                    }
                });

                fieldsMap.put(type, fieldList);
            }

            return fieldList;
        }

        /**
         * Works the same way for methods; an override and the method it overrides both appear,
         * with the subclass entry first.
         */
        public static List<Method> getMethodList(Class<?> type) {
            List<Method> methodList = methodsMap.get(type);

            if (methodList == null) {
                final List<Method> tmpMethodList = methodList = new ArrayList<>();

                incursive(type, judgeNotObjectClass, new Function<Class<?>, Class<?>>() {
                    @Override
                    public Class<?> apply(Class<?> input) {
                        Method[] methods = input.getDeclaredMethods();

                        for (int i = 0; i < methods.length; i++) {
                            tmpMethodList.add(methods[i]);
                        }
                        return input.getSuperclass();
                    }
                });

                methodsMap.put(type, methodList);
            }

            return methodList;
        }

        /**
         * Step function for incursive: returns null to stop once the field is found, or the
         * superclass to go on. field stays null if no class declares the name.
         */
        public static class ErgodicSuperField implements Function<Class<?>, Class<?>> {
            public String name;
            public Field field;

            public ErgodicSuperField(String name) {
                this.name = name;
            }

            @Override
            public Class<?> apply(Class<?> input) {
                try {
                    field = input.getDeclaredField(name);
                    field.setAccessible(true);
                    return null;
                } catch (NoSuchFieldException e) {
                    return input.getSuperclass();
                }
            }
        }

        /**
         * Method version of the field step; a SecurityException counts as a miss, and the walk
         * moves on to the superclass.
         */
        public static class ErgodicSuperMethod implements Function<Class<?>, Class<?>> {
            public Method method;
            public Class<?>[] methodClasses;
            public String name;

            public ErgodicSuperMethod(String name, Class<?>[] methodClasses) {
                this.name = name;
                this.methodClasses = methodClasses;
            }

            @Override
            public Class<?> apply(Class<?> input) {
                try {
                    method = input.getDeclaredMethod(name, methodClasses);
                    method.setAccessible(true);
                    return null;
                } catch (SecurityException e) {
                    return input.getSuperclass();
                } catch (NoSuchMethodException e) {
                    return input.getSuperclass();
                }
            }
        }
    }

    /**
     * Prints and swallows the exceptions that tryGet declares and returns null, so a null result
     * cannot tell a failed lookup from a member whose value is null.
     */
    public static Object get(Object base, String name) {
        try {
            return tryGet(base, name);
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

    public static Object tryGet(Object base, String name) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, NoSuchFieldException, NoSuchMethodException {
        return tryGet(base, name, null, null);
    }

    public static Object tryGet(Object base, String name, Object[] args, Class<?>[] argsClazz) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, NoSuchFieldException, NoSuchMethodException {
        return tryGet(base, name, args, argsClazz, null);
    }

    /**
     * A segment without '(' is a field read. A segment with '(' is a method call whose {n} markers
     * pick args[n] and argsClazz[n] in order of appearance. Example: "a.b({1},{0})" with args [x,
     * y] reads field a, then calls b(y, x) with types argsClazz[1], argsClazz[0]. accpetMethod
     * sees each method before it is invoked, and its errors are printed and ignored.
     */
    public static Object tryGet(Object base, String name, Object[] args, Class<?>[] argsClazz, Consumer<Method> accpetMethod) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, NoSuchFieldException, NoSuchMethodException {
        String[] names = name.split("\\.");

        Object bef = base;

        // The lookbehind and lookahead make m.group() return only the digits inside the braces.
        Pattern pm = Pattern.compile("(?<=\\{)\\d+(?=\\})");

        for (String key : names) {
            Class<?> cls = bef.getClass();
            // check method
            int start = key.indexOf('(');

            if (start == -1) {
                Field field = Cache.getField(cls, key);
                bef = field.get(bef);
            } else {
                String mname = key.substring(0, start);
                List<Object> params = new ArrayList<>();
                List<Type> paramsType = new ArrayList<>();

                Matcher m = pm.matcher(key);
                while (m.find()) {
                    int i = Integer.parseInt(m.group());
                    params.add(args[i]);
                    paramsType.add(argsClazz[i]);
                }

                Class<?>[] mcls = new Class<?>[params.size()];
                paramsType.toArray(mcls);
                // The method is chosen by name and the exact types collected above, not by the
                // arguments' runtime types.
                Method m1 = Cache.getMethod(cls, mname, new ClassesMatcher(mcls));
                if (m1 == null) {
                    throw new NoSuchMethodException(mname);
                }
                if (accpetMethod != null) {
                    try {
                        accpetMethod.accept(m1);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                bef = m1.invoke(bef, params.toArray());
            }
        }

        return bef;
    }

    /**
     * Only the text before the first dot goes through get; the rest is used as one field name on
     * that result, so "a.b" writes field b of field a. All failures are printed and dropped.
     */
    public static void set(Object base, Object value, String name) {
        try {
            int dp = name.indexOf(".");
            if (dp != -1) {
                base = get(base, name.substring(0, dp));
                name = name.substring(dp + 1);
            }
            Field field = Cache.getField(base.getClass(), name);
            field.set(base, value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the path the same way, but the prefix goes through tryGet with args, and exceptions
     * reach the caller.
     */
    public static void set(Object base, Object value, String name, Object[] args, Class<?>[] argsClazz) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException {
        int dp = name.indexOf(".");
        if (dp != -1) {
            base = tryGet(base, name.substring(0, dp), args, argsClazz);
            name = name.substring(dp + 1);
        }

        Field field = Cache.getField(base.getClass(), name);
        field.set(base, value);
    }

    /**
     * Returns true when cls, any interface it implements (following super-interfaces) or any
     * superclass has the binary name cname, so class names match too. Example: ArrayList with
     * "java.util.List" matches through its interfaces.
     */
    public static boolean isInterface(Class<?> cls, String cname) {
        Class<?>[] ifs = cls.getInterfaces();

        if (cls.getName().equals(cname))
            return true;

        for (Class<?> ifc : ifs) {
            if (isInterface(ifc, cname))
                return true;
        }
        if (cls.getSuperclass() != null) {
            return isInterface(cls.getSuperclass(), cname);
        }
        return false;
    }

    /**
     * Applies next until it returns null or judgeNotNull rejects the current value. The final
     * value is discarded, so step functions report what they found through their own fields.
     */
    public static <T> void incursive(T base, Function<T, Boolean> judgeNotNull, Function<T, T> next) {
        while (base != null && judgeNotNull.apply(base)) {
            base = next.apply(base);
        }
    }

    /**
     * Returns args unchanged when it is already of, or assignable to, argClass. Otherwise String
     * targets get JSON text and primitive numbers go through Util. Other types are serialized to
     * JSON, unless args is already a string, and parsed back as argClass, so a JSONObject given
     * for a bean type is rebuilt by fastjson as that bean.
     */
    public static Object parseArgument(Type argClass, Object args) {
        if (args != null)
            if (args.getClass() == argClass)
                return args;
            else if (argClass instanceof Class && ((Class<?>) argClass).isAssignableFrom(args.getClass()))
                return args;


        if (argClass == String.class) {
            return args instanceof String ? args : JSON.toJSONString(args);
        } else if (argClass == int.class) {
            // Util.getInteger keeps an Integer and parses anything else from its text, so "42"
            // becomes 42; text that does not parse yields null.
            return args.getClass().isAssignableFrom(int.class) ? args : Util.getInteger(args);
        } else if (argClass == long.class) {
            return args.getClass().isAssignableFrom(long.class) ? args : Util.getLong(args);
        } else if (argClass == double.class) {
            return args.getClass().isAssignableFrom(double.class) ? args : Util.getDouble(args);
        } else if (argClass == float.class) {
            return args.getClass().isAssignableFrom(float.class) ? args : Util.getFloat(args);
        } else if (argClass == JSONArray.class && args != null && args.getClass() == JSONArray.class) {
            return args;
        } else if (argClass == JSONObject.class && args != null && args.getClass() == JSONObject.class) {
            return args;
        } else {
            String argstring = args instanceof String ? (String) args : JSON.toJSONString(args);
            return JSON.parseObject(argstring, argClass);
        }
    }
}
