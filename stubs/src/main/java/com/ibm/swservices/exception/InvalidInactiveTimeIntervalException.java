// Stand-in for the real-time access server's exception of this name.
package com.ibm.swservices.exception;

public class InvalidInactiveTimeIntervalException extends Exception {
    public InvalidInactiveTimeIntervalException(String message) {
        super(message);
    }
}
