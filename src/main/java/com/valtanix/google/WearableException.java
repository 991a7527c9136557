/*
 * Checked exception raised when a wearable data-layer call reports a non-success status.
 */
package com.valtanix.google;

public class WearableException extends Exception {
    public WearableException() {}

    public WearableException(String message) {super(message);}

    public WearableException(Throwable cause) {super(cause);}
}
