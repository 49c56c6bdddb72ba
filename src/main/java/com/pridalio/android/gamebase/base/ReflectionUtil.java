package com.pridalio.android.gamebase.base;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Class lookups for optional adapter modules.
 */
public final class ReflectionUtil {
    private static final String TAG = "ReflectionUtil";

    private ReflectionUtil() {
    }

    public static Class<?> findClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    /**
     * The values of the static String fields declared in the class, in declaration order. With
     * constantsOnly only the static final ones. A class that cannot be found gives an empty list.
     */
    @NonNull
    public static Iterable<String> getStringsInClass(String className, boolean constantsOnly) {
        final List<String> strings = new ArrayList<String>();
        final Class<?> clazz;
        try {
            clazz = findClass(className);
        } catch (ClassNotFoundException e) {
            Logger.w(TAG, "Class not found: " + className);
            return strings;
        }

        for (Field field : clazz.getDeclaredFields()) {
            final int modifiers = field.getModifiers();
            if (field.getType() != String.class || !Modifier.isStatic(modifiers)) {
                continue;
            }
            if (constantsOnly && !Modifier.isFinal(modifiers)) {
                continue;
            }
            try {
                field.setAccessible(true);
                final Object value = field.get(null);
                if (value != null) {
                    strings.add((String) value);
                }
            } catch (Exception e) {
                Logger.w(TAG, "Cannot read " + className + "." + field.getName() + ": " + e.getMessage());
            }
        }
        return strings;
    }
}
