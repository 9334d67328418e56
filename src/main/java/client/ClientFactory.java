/*
 * Builds a ClientConnection from a context, a listener object and a set of failure listeners,
 * turning a ConnectionException thrown during construction into an ApiException built from it.
 */
package client;

import android.content.Context;

import java.util.LinkedHashSet;

import connection.ClientConnection;
import core.ApiException;
import core.ConnectionException;

public final class ClientFactory {
    public static ClientConnection create(Context context, Object connectionListener, LinkedHashSet connectionFailedListeners) throws ApiException {
        try {
            return new ClientConnection(context, connectionListener, connectionFailedListeners);
        } catch (ConnectionException e) {
            throw new ApiException(e);
        }
    }
}
