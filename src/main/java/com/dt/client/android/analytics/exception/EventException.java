/*
 * An unchecked exception that carries only a message.
 */
package com.dt.client.android.analytics.exception;

public class EventException extends RuntimeException {

    public EventException(String message) {
        super(message);
    }
}
