package api;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    public final Status status;

    public StatusException(Status status) {
        // The message is the status's two fields joined by ": ". A null second field shows as
        // empty text.
        super(status.b + ": " + (status.c == null ? "" : status.c));
        this.status = status;
    }
}
