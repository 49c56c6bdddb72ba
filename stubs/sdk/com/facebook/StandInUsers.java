/*
 * Not a class of the Facebook Android SDK: the stand-in's own memory of the Facebook user it logs
 * in (the person "on this device"), so the login stand-in (LoginManager) and the profile stand-in
 * (GraphRequest "me") agree on who the user is.
 */
package com.facebook;

import androidx.annotation.Nullable;

import java.security.SecureRandom;

public final class StandInUsers {
    private static final SecureRandom RANDOM = new SecureRandom();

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
            // Facebook user ids are long decimal numbers.
            String id = String.valueOf(100000000000000L + (RANDOM.nextLong() & Long.MAX_VALUE) % 900000000000000L);
            deviceUser = new User(id, "Facebook User " + id.substring(id.length() - 4), "fb" + id + "@example.invalid");
        }
        return deviceUser;
    }

    @Nullable
    static User find(String userId) {
        User user = deviceUser;
        return user != null && user.id.equals(userId) ? user : null;
    }
}
