package options;

import androidx.camera.core.impl.c;

/**
 * The options that name a use case's target.
 */
public final class CaptureKeys {
    public static final c TARGET_CLASS = new c("camerax.core.target.class", Class.class);
    public static final c TARGET_NAME = new c("camerax.core.target.name", String.class);
}
