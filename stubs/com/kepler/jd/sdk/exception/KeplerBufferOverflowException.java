// Stand-in for the Kepler SDK's KeplerBufferOverflowException (shop web-view SDK, not served).
package com.kepler.jd.sdk.exception;

public class KeplerBufferOverflowException extends Exception {
    public KeplerBufferOverflowException(String message) {
        super(message);
    }
}
