package core;

import androidx.camera.core.impl.N_2;

/**
 * A builder over a mutable config.
 */
public interface ConfigBuilder {
    N_2 getMutableConfig();
}
