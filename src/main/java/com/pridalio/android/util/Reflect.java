package com.pridalio.android.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls methods by reflection. Every failure is thrown to the caller, never swallowed.
 */
public final class Reflect {

    private Reflect() {
    }

    /**
     * Calls the public no-argument method {@code methodName} of {@code clazz} on {@code target}.
     */
    @Nullable
    public static Object invoke(@NonNull Class<?> clazz, @Nullable Object target, @NonNull String methodName)
            throws ReflectiveOperationException {
        return invoke(target, getMethod(clazz, methodName));
    }

    /**
     * Finds the public method {@code methodName} of {@code clazz} taking {@code parameterTypes}.
     */
    @NonNull
    public static Method getMethod(@NonNull Class<?> clazz, @NonNull String methodName, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        return clazz.getMethod(methodName, parameterTypes);
    }

    /**
     * Calls {@code method} on {@code target}; an exception thrown by the method comes back as an
     * {@link InvocationTargetException}.
     */
    @Nullable
    public static Object invoke(@Nullable Object target, @NonNull Method method, Object... args)
            throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }
}
