/*
 * Checks what three exception types expose: ErrorCodeException's code and its refusal of an empty
 * message, the code-and-message text of StatusException, and MissingFeatureException's message.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;

import errors.ErrorCodeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExceptionsTest {
    @Test
    public void errorCodeExceptionKeepsItsCodeAndRefusesAnEmptyMessage() {
        assertEquals(7, new ErrorCodeException("timed out", 7).errorCode);
        // Built from a cause rather than a code, the exception reports 13.
        assertEquals(13, new ErrorCodeException("wrapped", new Exception("cause")).errorCode);
        assertThrows(IllegalArgumentException.class, () -> new ErrorCodeException("", 7));
    }

    @Test
    public void statusExceptionShowsTheCodeAndMessage() {
        assertEquals("8: Internal error", new StatusException(new Status(8, "Internal error")).getMessage());
        // A null status message leaves just the code and the separator, not the word null.
        assertEquals("16: ", new StatusException(new Status(16, null)).getMessage());
    }

    @Test
    public void missingFeatureExceptionNamesTheFeature() {
        Feature feature = new Feature("printing", 2);
        // The expected text uses Feature's own toString, so the test doesn't fix that format.
        assertEquals("Missing " + feature, new MissingFeatureException(feature).getMessage());
    }
}
