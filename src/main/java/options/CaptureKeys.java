/*
 * Re-exports CameraX's target-class and target-name options as the same objects, so lookups
 * through either name match.
 */
package options;

import androidx.camera.core.impl.Config;
import androidx.camera.core.internal.TargetConfig;

/**
 * The options that name a use case's target.
 */
public final class CaptureKeys {
    public static final Config.Option<Class<?>> TARGET_CLASS = TargetConfig.OPTION_TARGET_CLASS;
    public static final Config.Option<String> TARGET_NAME = TargetConfig.OPTION_TARGET_NAME;
}
