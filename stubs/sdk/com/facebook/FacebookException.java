/*
 * Stand-in for com.facebook.FacebookException of the Facebook Android SDK (an AAR that cannot be
 * had here): only the members the tree calls.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
