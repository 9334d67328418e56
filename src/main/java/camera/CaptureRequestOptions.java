/*
 * Turns a camera2 capture-request key into a CameraX config option with Object values, whose id is
 * a fixed prefix plus the key's name.
 */
package camera;

import android.hardware.camera2.CaptureRequest;

import androidx.camera.core.impl.Config;

/**
 * One config option per camera2 key, named after the key, so two options for one key are equal.
 */
public final class CaptureRequestOptions {
    public static Config.Option<Object> createOption(CaptureRequest.Key<?> key) {
        return Config.Option.create("camera2.captureRequest.option." + key.getName(), Object.class);
    }
}
