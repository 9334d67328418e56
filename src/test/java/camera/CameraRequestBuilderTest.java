/*
 * Checks CameraRequestBuilder's two modes as its int argument chooses them: 2 gives a preview
 * config aimed at PreviewUseCase, and 1 gives an analysis config aimed at AnalysisUseCase. A new
 * builder writes its target class and a generated target name into its own bundle. The
 * two-argument constructor takes an existing bundle, keeps a name already set there, and refuses a
 * bundle aimed at the other use case. The tests also check that each capture key holds one value
 * and that CloneableSet copies its items.
 */
package camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.hardware.camera2.CaptureRequest;

import androidx.camera.core.impl.ImageAnalysisConfig;
import androidx.camera.core.impl.ImageOutputConfig;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.PreviewConfig;

import config.ConfigItem;

import core.AnalysisUseCase;
import core.PreviewUseCase;

import java.util.Set;

import options.CaptureKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraRequestBuilderTest {
    @Test
    public void previewModeTargetsThePreviewUseCase() {
        CameraRequestBuilder builder = new CameraRequestBuilder(2);
        MutableOptionsBundle config = builder.config;
        assertEquals(PreviewUseCase.class, config.retrieveOption(CaptureKeys.TARGET_CLASS));
        String name = config.retrieveOption(CaptureKeys.TARGET_NAME);
        // Expected name: the class's full name, a dash, then 36 lowercase hex digits and dashes,
        // the length of UUID text.
        assertTrue(name.matches("core\\.PreviewUseCase-[0-9a-f-]{36}"));
        assertEquals(2, (int) config.retrieveOption(ImageOutputConfig.OPTION_MIRROR_MODE));
        assertTrue(builder.b() instanceof PreviewConfig);

        // A bundle that already names its target keeps that name when it is wrapped again in the
        // same mode.
        config.insertOption(CaptureKeys.TARGET_NAME, "kept");
        new CameraRequestBuilder(config, 2);
        assertEquals("kept", config.retrieveOption(CaptureKeys.TARGET_NAME));
    }

    @Test
    public void analysisModeTargetsTheAnalysisUseCaseAndRefusesAnotherTarget() {
        CameraRequestBuilder builder = new CameraRequestBuilder(1);
        assertEquals(AnalysisUseCase.class, builder.config.retrieveOption(CaptureKeys.TARGET_CLASS));
        assertTrue(builder.config.retrieveOption(CaptureKeys.TARGET_NAME).startsWith("core.AnalysisUseCase-"));
        assertTrue(builder.b() instanceof ImageAnalysisConfig);
        // This bundle targets AnalysisUseCase, so wrapping it in preview mode throws rather than
        // overwrite the target.
        assertThrows(IllegalArgumentException.class, () -> new CameraRequestBuilder(builder.config, 2));
    }

    @Test
    public void setCaptureOptionReplacesTheValueForTheSameKey() {
        CameraRequestBuilder builder = new CameraRequestBuilder(1);
        builder.setCaptureOption(CaptureRequest.CONTROL_AE_MODE, 1);
        // The same key again replaces the first value, since both calls map to one option id.
        builder.setCaptureOption(CaptureRequest.CONTROL_AE_MODE, 0);
        builder.setCaptureOption(CaptureRequest.FLASH_MODE, 2);
        assertEquals(0, builder.config.retrieveOption(CaptureRequestOptions.createOption(CaptureRequest.CONTROL_AE_MODE)));
        assertEquals(2, builder.config.retrieveOption(CaptureRequestOptions.createOption(CaptureRequest.FLASH_MODE)));
    }

    @Test
    public void cloneableSetClonesIntoASeparateSet() {
        CloneableSet set = CloneableSet.create();
        assertEquals(Set.of(), set.items);
        ConfigItem item = new ConfigItem() { };
        set.items.add(item);
        CloneableSet copy = (CloneableSet) set.clone();
        assertEquals(Set.of(item), copy.items);
        // Same items, yet copy.items is a separate set object, not the original one shared.
        assertNotSame(set.items, copy.items);
    }
}
