// Stand-in for the real-time access server's exception of this name.
package com.ibm.swservices.exception;

public class TransientException extends Exception {
    public TransientException(String message) {
        super(message);
    }
}
