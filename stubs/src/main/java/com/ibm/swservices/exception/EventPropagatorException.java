// Stand-in for the real-time access server's exception of this name.
package com.ibm.swservices.exception;

public class EventPropagatorException extends Exception {
    public EventPropagatorException(String message) {
        super(message);
    }
}
