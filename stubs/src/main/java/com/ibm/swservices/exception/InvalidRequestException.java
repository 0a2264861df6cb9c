// Stand-in for the real-time access server's exception of this name.
package com.ibm.swservices.exception;

public class InvalidRequestException extends Exception {
    public InvalidRequestException(String message) {
        super(message);
    }
}
