/*
 * Exposes a mutable CameraX config through one getter.
 */
package core;

import androidx.camera.core.impl.MutableConfig;

/**
 * A builder over a mutable config.
 */
public interface ConfigBuilder {
    MutableConfig getMutableConfig();
}
