/*
 * Checked exception that only carries a message; ClientConnection throws it for a null context.
 */
package core;

/**
 * Thrown when a client connection can't be built.
 */
public class ConnectionException extends Exception {
    public ConnectionException(String message) {
        super(message);
    }
}
