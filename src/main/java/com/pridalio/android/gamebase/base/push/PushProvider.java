package com.pridalio.android.gamebase.base.push;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.AdapterException;
import com.pridalio.android.gamebase.base.resource.TextUtil;

import java.util.Locale;

/**
 * Makes the push adapter of a push type.
 */
public final class PushProvider {

    private PushProvider() {
    }

    /**
     * The push types; GamebaseToastPush reads these constants to find the installed adapters.
     */
    public static final class Type {
        public static final String FCM = "FCM";

        private Type() {
        }
    }

    /**
     * Makes the adapter {@code com.pridalio.android.gamebase.push.<type>.Push<Type>} with its
     * no-argument constructor. The caller has already picked an installed type.
     *
     * @throws AdapterException when the class is missing, cannot be made or is no adapter
     */
    @NonNull
    public static GamebaseToastPushable newToastPushable(@NonNull String type) throws AdapterException {
        String lowercaseType = type.toLowerCase(Locale.ROOT);
        String className = "com.pridalio.android.gamebase.push." + lowercaseType + ".Push"
                + TextUtil.capitalize(lowercaseType);
        try {
            return (GamebaseToastPushable) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new AdapterException("No push adapter for type '" + type + "': " + className, e);
        }
    }
}
