/*
 * Holds a context and the listeners a connection uses. The listener objects are kept as passed,
 * not copied, and a null context is refused with ConnectionException before any field is set.
 */
package connection;

import android.content.Context;

import core.ConnectionException;

import java.util.LinkedHashSet;

/**
 * A client connection over the application context, with its connection listener and the set of
 * connection-failed listeners.
 */
public final class ClientConnection {
    public final Context context;
    public final Object connectionListener;
    public final LinkedHashSet connectionFailedListeners;

    public ClientConnection(Context context, Object connectionListener, LinkedHashSet connectionFailedListeners) throws ConnectionException {
        if (context == null) {
            throw new ConnectionException("No context to connect from");
        }
        // Keeps the application context rather than the one passed, so a connection made from an
        // activity doesn't hold on to that activity.
        this.context = context.getApplicationContext();
        this.connectionListener = connectionListener;
        this.connectionFailedListeners = connectionFailedListeners;
    }
}
