/*
 * Checked exception pairing a required non-empty message with an integer error code, which the
 * first constructor takes from the caller.
 */
package errors;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.internal.Preconditions;

public final class ErrorCodeException extends Exception {
    public final int errorCode;

    public ErrorCodeException(String message, int code) {
        super(message);
        // Runs after super, so a null or empty message makes Preconditions.checkNotEmpty throw
        // here and the exception is never built.
        Preconditions.checkNotEmpty(message, "Provided message must not be empty.");
        this.errorCode = code;
    }

    public ErrorCodeException(String message, Exception cause) {
        super(message, cause);
        Preconditions.checkNotEmpty(message, "Provided message must not be empty.");
        // A wrapped cause always records the generic error code.
        this.errorCode = CommonStatusCodes.ERROR;
    }
}
