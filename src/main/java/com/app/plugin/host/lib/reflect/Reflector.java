/*
 * Wraps either a Class or an object so classes can be loaded, fields set, methods called and
 * no-argument instances created by reflection, with each call returning a Reflector for chaining.
 * A Class target invokes methods with a null receiver, so they act as static calls, while an
 * object target uses the object itself. Fields and methods are searched from the target's class up
 * through its superclasses, and setAccessible lifts access checks. Null arguments are typed as
 * Holder, which matches any parameter during the compatible search, and reflective failures
 * surface as ReflectionException.
 */
package com.app.plugin.host.lib.reflect;

import com.app.plugin.host.lib.codec.StringDecoder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class Reflector {
    /**
     * True when target holds a Class from forName. Methods then get a null receiver, and
     * getTargetClass returns target itself instead of target.getClass().
     */
    private final boolean isClassTarget;
    /**
     * Package-private so AssetLoader can read the wrapped value directly without the unchecked
     * cast in get.
     */
    final Object target;

    /**
     * Maps the names from StringDecoder in the static block to primitive Class objects.
     * findMethodBySignature checks it first because Class.forName cannot load primitive types.
     */
    private static final Map<String, Class<?>> primitiveTypes = new HashMap<>();

    /**
     * With no loader, Class.forName(String) uses the loader of this class. With one, the class is
     * loaded and initialized through it. A missing class becomes a ReflectionException wrapping
     * ClassNotFoundException.
     */
    private static Class<?> loadClass(String className, ClassLoader classLoader) {
        try {
            return classLoader == null ? Class.forName(className) : Class.forName(className, true, classLoader);
        } catch (ClassNotFoundException noClassExp) {
            throw new ReflectionException(noClassExp);
        }
    }

    /**
     * Returns a Reflector over the Class itself, so methods called on it run as static calls.
     */
    public static Reflector forName(String className) {
        return wrap(loadClass(className, null));
    }

    public static Reflector forName(String className, ClassLoader classLoader) {
        return wrap(loadClass(className, classLoader));
    }

    private static Reflector wrap(Class<?> clazz) {
        return new Reflector(clazz);
    }

    private static Reflector wrap(Object object) {
        return new Reflector(object);
    }

    private Reflector(Class<?> clazz) {
        target = clazz;
        isClassTarget = true;
    }

    private Reflector(Object object) {
        target = object;
        isClassTarget = false;
    }

    private Class<?> getTargetClass() {
        return isClassTarget ? (Class<?>) target : target.getClass();
    }

    /**
     * Returns null when the field is not declared on this exact class, so callers can move on to
     * the superclass. Other failures, such as SecurityException, are wrapped.
     */
    private static Field getDeclaredField(Class<?> clazz, String fieldName) {
        Field field = null;
        try {
            field = clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            // fall through
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
        return field;
    }


    /**
     * Boxes primitive types so that isAssignableFrom can compare a declared parameter with an
     * argument's runtime class, which is always a wrapper. For example, int becomes Integer, and
     * Integer.class.isAssignableFrom(Integer.class) is true. Non-primitive types and null are
     * returned unchanged.
     */
    private static Class<?> wrapPrimitive(Class<?> type) {
        if (type == null || !type.isPrimitive()) {
            return type;
        }
        if (Boolean.TYPE == type) {
            type = Boolean.class;
        } else if (Integer.TYPE == type) {
            type = Integer.class;
        } else if (Long.TYPE == type) {
            type = Long.class;
        } else if (Short.TYPE == type) {
            type = Short.class;
        } else if (Byte.TYPE == type) {
            type = Byte.class;
        } else if (Double.TYPE == type) {
            type = Double.class;
        } else if (Float.TYPE == type) {
            type = Float.class;
        } else if (Character.TYPE == type) {
            type = Character.class;
        } else if (Void.TYPE == type) {
            type = Void.class;
        } else {
            type = null;
        }
        return type;
    }

    /**
     * Requires equal counts, then checks each position. A Holder argument, from a null value, is
     * accepted for any declared type; otherwise the boxed declared type must be assignable from
     * the boxed argument type. Example: declared (CharSequence, long) with arguments (String,
     * Long) matches, while (String) alone fails on length.
     */
    private static boolean parametersMatch(Class<?>[] declaredTypes,
                                           Class<?>[] argumentTypes) {
        if (declaredTypes.length == argumentTypes.length) {
            for (int i = 0; i < argumentTypes.length; i++) {
                if (argumentTypes[i] != Holder.class
                        && !wrapPrimitive(declaredTypes[i]).isAssignableFrom(wrapPrimitive(argumentTypes[i]))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Exact-type lookup on one class only; returning null on absence lets callers walk up the
     * hierarchy.
     */
    private static Method getDeclaredMethod(Class<?> clazz, String methodName, Class<?>[] argumentTypes) {
        Method method = null;
        try {
            method = clazz.getDeclaredMethod(methodName, argumentTypes);
        } catch (NoSuchMethodException e) {
            // fall through
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
        return method;
    }

    /**
     * Walks from the target class toward Object using exact parameter types and returns the first
     * hit, so a subclass declaration hides a superclass one. It throws if no class declares the
     * method.
     */
    private Method findMethod(String methodName, Class<?>[] argumentTypes) {
        Class<?> clazz = getTargetClass();
        if (clazz == null) {
            throw new ReflectionException(StringDecoder.decode("", ""));
        }
        while (clazz != null) {
            Method method = getDeclaredMethod(clazz, methodName, argumentTypes);
            if (method != null) {
                return method;
            }
            clazz = clazz.getSuperclass();
        }

        throw new ReflectionException(StringDecoder.decode("", ""));

    }

    //Parses a signature of the form methodName(types) and finds the method with those parameter types.
    //Parameter types are primitive names or class names loaded by the target's class loader.
    private Method findMethodBySignature(String methodSignature) throws ReflectionException{
        Method method;
        int left = methodSignature.indexOf('(');
        int right = methodSignature.lastIndexOf(')');

        // With no parenthesis the whole string is the method name and no parameters are expected,
        // so foo looks up foo().
        if (left == -1) {
            method = findMethod(methodSignature, new Class[0]);
        } else {
            String methodName = methodSignature.substring(0, left);
            // An empty pair, as in foo() where right equals left plus one, yields zero parameter
            // names instead of splitting empty text.
            String[] argumentTypeNames = right == left + 1 ? new String[0] : methodSignature.substring(left + 1, right).split(StringDecoder.decode("", ""));
            Class<?>[] argumentTypes = new Class[argumentTypeNames.length];
            for (int i = 0; i < argumentTypeNames.length; i++) {
                Class<?> argClass = primitiveTypes.get(argumentTypeNames[i]);
                if (argClass == null) {
                    // Non-primitive names are resolved through the target class's own loader. If
                    // that loader is null, loadClass falls back to Class.forName.
                    argClass = loadClass(argumentTypeNames[i], getTargetClass().getClassLoader());
                }
                argumentTypes[i] = argClass;
            }

            // This lookup is exact, so the listed types must equal the declared ones; no boxing or
            // subtype matching happens here.
            method = findMethod(methodName, argumentTypes);
        }

        return method;
    }


    /**
     * Class.getConstructor sees only public constructors. Returning null on absence lets
     * newInstance go on to declared ones.
     */
    private static Constructor<?> getConstructor(Class<?> clazz, Class<?>[] argumentTypes) {
        Constructor<?> constructor = null;
        try {
            constructor = clazz.getConstructor(argumentTypes);
        } catch (NoSuchMethodException e) {
            //fall through
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
        return constructor;
    }


    /**
     * Uses the runtime classes of the arguments, so a value for an int parameter appears as
     * Integer and a List argument appears as its concrete class. A null element has no class and
     * becomes Holder, and a null array gives zero types.
     */
    private static Class<?>[] toClasses(Object[] arguments) {
        Class<?>[] argumentTypes;
        if (arguments == null) {
            argumentTypes = new Class[0];
        } else {
            argumentTypes = new Class[arguments.length];
            for (int i = 0; i < arguments.length; i++) {
                argumentTypes[i] = arguments[i] == null ? Holder.class : arguments[i].getClass();
            }
        }
        return argumentTypes;
    }

    /**
     * For a void method the result wraps the receiver, which is null for static calls, so further
     * calls chain on the same object; otherwise it wraps the return value. An exception thrown by
     * the invoked method arrives as InvocationTargetException and is wrapped as well.
     */
    private static Reflector invokeMethod(Method method, Object object, Object[] arguments) {
        try {
            method.setAccessible(true);
            Object result = method.invoke(object, arguments);
            return method.getReturnType() == void.class ? wrap(object) : wrap(result);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    private static Reflector invokeConstructor(Constructor<?> constructor, Object[] arguments) {
        try {
            constructor.setAccessible(true);
            return wrap(constructor.newInstance(arguments));
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment, not
     * here.
     */
    public final <T> T get() {
        return (T) target;
    }

    /**
     * Sets the first field with this name found on the target class or its superclasses. A
     * Reflector value is unwrapped to its target first, so results of other calls can be passed in
     * directly. Returns this for chaining.
     */
    public final Reflector setField(String name, Object value) {
        try {
            Class<?> clazz = getTargetClass();
            if (clazz == null) {
                throw new ReflectionException(StringDecoder.decode("", ""));
            } else {
                while (clazz != null) {
                    Field field = getDeclaredField(clazz, name);
                    if (field != null) {
                        field.setAccessible(true);
                        field.set(target, value instanceof Reflector ? ((Reflector) value).target : value);
                        return this;
                    }
                    clazz = clazz.getSuperclass();
                }

                throw new ReflectionException(StringDecoder.decode("", ""));

            }
        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * First pass: each class from the target upward is checked for an exact match on the
     * arguments' runtime classes. That misses primitives, supertypes and nulls; when the walk
     * passes the top, clazz becomes null and the compatible search runs.
     */
    public final Reflector callMethod(String name, Object... arguments) {
        Class<?>[] argumentTypes = toClasses(arguments);
        Class<?> clazz = getTargetClass();
        if (clazz == null) {
            throw new ReflectionException(StringDecoder.decode("", ""));
        }
        while (true) {
            if (clazz == null) {
                // no exact match: fall back to any declared method with compatible parameters
                for (clazz = getTargetClass(); clazz != null; clazz = clazz.getSuperclass()) {
                    Method[] methods = clazz.getDeclaredMethods();
                    Method method = null;
                    for (Method current : methods) {
                        // Takes the first compatible method in getDeclaredMethods order, which the
                        // JDK leaves unspecified. Example: foo(int) called with 5 has argument
                        // type Integer, so the exact lookup fails everywhere, but here int boxes
                        // to Integer and matches.
                        if (current.getName().equals(name) && parametersMatch(current.getParameterTypes(), argumentTypes)) {
                            method = current;
                            break;
                        }
                    }
                    if (method != null) {
                        // A Class target passes a null receiver, so only static methods can be
                        // invoked successfully.
                        return invokeMethod(method, isClassTarget ? null : target, arguments);
                    }
                }
                throw new ReflectionException(StringDecoder.decode("", ""));
            }
            Method method = getDeclaredMethod(clazz, name, argumentTypes);
            if (method != null) {
                return invokeMethod(method, isClassTarget ? null : target, arguments);
            }
            clazz = clazz.getSuperclass();
        }
    }

    /**
     * Passes an empty varargs array, so only methods declaring zero parameters match.
     */
    public final Reflector callMethodNoArgs(String name) {
        return callMethod(name);
    }

    //Invokes a method looked up by its signature
    public final Reflector callMethodBySignature(String methodSignature, Object... arguments) {
        // Chooses the overload from the signature rather than from the arguments, which helps with
        // null arguments or several compatible overloads. Arguments are not checked before invoke;
        // a mismatch arrives as a wrapped IllegalArgumentException.
        Method method = findMethodBySignature(methodSignature);
        return invokeMethod(method, isClassTarget ? null : target, arguments);
    }

    /**
     * Always constructs with no arguments, trying a public no-argument constructor first.
     */
    public final Reflector newInstance() {
        Object[] arguments = new Object[0];
        Class<?>[] argumentTypes = toClasses(arguments);
        Class<?> clazz = getTargetClass();
        if (clazz == null) {
            throw new ReflectionException(StringDecoder.decode("", ""));
        }

        Constructor<?> constructor = getConstructor(clazz, argumentTypes);
        if (constructor != null) {
            return invokeConstructor(constructor, arguments);
        }
        // no public constructor found: fall back to any declared constructor of the target with compatible parameters
        // (constructors are not inherited, so superclasses are not searched)
        Constructor<?>[] constructors = clazz.getDeclaredConstructors();
        for (Constructor<?> current : constructors) {
            // With zero argument types, parametersMatch accepts only parameterless constructors,
            // so this picks up a non-public no-argument constructor.
            if (parametersMatch(current.getParameterTypes(), argumentTypes)) {
                constructor = current;
                break;
            }
        }
        if (constructor != null) {
            return invokeConstructor(constructor, arguments);
        }
        throw new ReflectionException(StringDecoder.decode("", ""));
    }

    static {
        // Registers the eight primitive types under names from StringDecoder. Void has no entry,
        // so it is not resolved here as a parameter type.
        primitiveTypes.put(StringDecoder.decode("", ""), Byte.TYPE);
        primitiveTypes.put(StringDecoder.decode("", ""), Integer.TYPE);
        primitiveTypes.put(StringDecoder.decode("", ""), Character.TYPE);
        primitiveTypes.put(StringDecoder.decode("", ""), Boolean.TYPE);
        primitiveTypes.put(StringDecoder.decode("", ""), Short.TYPE);
        primitiveTypes.put(StringDecoder.decode("", ""), Long.TYPE);
        primitiveTypes.put(StringDecoder.decode("", ""), Float.TYPE);
        primitiveTypes.put(StringDecoder.decode("", ""), Double.TYPE);
    }
}
