/*
 * Checked exception whose message, as Exception(Throwable) sets it, is the cause's toString.
 */
package core;

/**
 * What callers see of a failed connection; the ConnectionException is its cause.
 */
public class ApiException extends Exception {
    public ApiException(ConnectionException cause) {
        super(cause);
    }
}
