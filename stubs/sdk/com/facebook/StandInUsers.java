/*
 * Not a class of the Facebook Android SDK: the stand-in's own memory of the Facebook users it
 * logs in (the person "on this device"), so the login stand-in (LoginManager) and the profile
 * stand-in (GraphRequest "me") agree on who the user is.
 */
package com.facebook;

import androidx.annotation.Nullable;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInUsers {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, User> USERS = new ConcurrentHashMap<>();

    @Nullable
    private static volatile User deviceUser;

    private StandInUsers() {
    }

    public static final class User {
        public final String id;
        public final String name;
        public final String email;

        private User(String id, String name, String email) {
            this.id = id;
            this.name = name;
            this.email = email;
        }
    }

    /**
     * The user the login dialog logs in; made on first use and kept for the process.
     */
    public static synchronized User getDeviceUser() {
        if (deviceUser == null) {
            return newDeviceUser();
        }
        return deviceUser;
    }

    /**
     * Another person takes the device: the following logins are theirs (a test hook).
     */
    public static synchronized User newDeviceUser() {
        // Facebook user ids are long decimal numbers.
        String id = String.valueOf(100000000000000L + (RANDOM.nextLong() & Long.MAX_VALUE) % 900000000000000L);
        User user = new User(id, "Facebook User " + id.substring(id.length() - 4), "fb" + id + "@example.invalid");
        USERS.put(id, user);
        deviceUser = user;
        return user;
    }

    @Nullable
    static User find(String userId) {
        return userId == null ? null : USERS.get(userId);
    }
}
