/*
 * Checks ClientFactory.create both ways: given the application, it returns a connection holding
 * that context and the very listener objects passed; given a null context, it throws an
 * ApiException whose cause is a ConnectionException.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import connection.ClientConnection;

import core.ApiException;
import core.ConnectionException;

import java.util.LinkedHashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClientFactoryTest {
    @Test
    public void createConnectsOrWrapsTheFailure() throws ApiException {
        Object listener = new Object();
        LinkedHashSet failedListeners = new LinkedHashSet();
        ClientConnection connection = ClientFactory.create(RuntimeEnvironment.getApplication(), listener, failedListeners);
        // This is the same object because the application's getApplicationContext returns the
        // application itself, so ClientConnection's swap to the application context changes
        // nothing here.
        assertSame(RuntimeEnvironment.getApplication(), connection.context);
        assertSame(listener, connection.connectionListener);
        assertSame(failedListeners, connection.connectionFailedListeners);

        ApiException failure = assertThrows(ApiException.class, () -> ClientFactory.create(null, listener, failedListeners));
        assertTrue(failure.getCause() instanceof ConnectionException);
    }
}
