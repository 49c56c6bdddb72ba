/*
 * Stand-in for com.facebook.FacebookRequestError of the Facebook Android SDK (an AAR that cannot be
 * had here): the error of a failed Graph request.
 */
package com.facebook;

public final class FacebookRequestError {
    private final int errorCode;
    private final String errorMessage;
    private final FacebookException exception;

    public FacebookRequestError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.exception = new FacebookException("(#" + errorCode + ") " + errorMessage);
    }

    public FacebookException getException() {
        return exception;
    }

    @Override
    public String toString() {
        // HttpStatus is fixed at 400 here, while the SDK's shows the real status plus sub-code and
        // type.
        return "{HttpStatus: 400, errorCode: " + errorCode + ", errorMessage: " + errorMessage + "}";
    }
}
