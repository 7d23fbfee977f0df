package cn.jiguang.share.android.net;

import java.lang.reflect.Method;

/**
 * Stand-in for the JiGuang share SDK's ReflectInvoker (no registry serves the SDK): loads a class
 * and calls a public method of an object by name, through reflection.
 */
public class ReflectInvoker {
    public static Class<?> loadClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    /** Calls the first public method of the object's class with that name and as many parameters. */
    public static Object invokeMethod(Object target, String methodName, Object[] args) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + methodName);
    }
}
