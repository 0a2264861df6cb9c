// Stand-in for the real-time access server's exception of this name.
package com.ibm.swservices.exception;

public class SessionTimeoutException extends Exception {
    public SessionTimeoutException(String message) {
        super(message);
    }
}
