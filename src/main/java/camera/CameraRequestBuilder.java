/*
 * Assembles a CameraX use-case configuration in one mutable options bundle, using an integer mode
 * to choose between a preview target and an image-analysis target. Construction creates or adopts
 * the bundle and, for target modes, records the target class and a default unique target name.
 * setCaptureOption then adds camera2 capture keys, getMutableConfig exposes the live bundle, and
 * b() wraps it with OptionsBundle.from into the matching config type.
 */
package camera;

import options.CaptureKeys;

import android.hardware.camera2.CaptureRequest;

import androidx.camera.core.MirrorMode;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ImageAnalysisConfig;
import androidx.camera.core.impl.ImageOutputConfig;
import androidx.camera.core.impl.MutableConfig;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.PreviewConfig;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.j0_2;

import java.util.UUID;

import core.AnalysisUseCase;
import core.ConfigBuilder;
import core.PreviewUseCase;

/**
 * The mode picks the target. In setUpTarget, mode 2 means PreviewUseCase and any other value means
 * AnalysisUseCase. In b(), mode 1 builds ImageAnalysisConfig and every other mode builds
 * PreviewConfig.
 */
public final class CameraRequestBuilder implements ConfigBuilder, j0_2 {
    /**
     * The one bundle every method reads and writes. setUpTarget checks its parameter but inserts
     * through this field; both constructors assign the field first, so the two are the same
     * object.
     */
    public final MutableOptionsBundle config;
    /**
     * Public and mutable: changing it later changes what getMutableConfig and b() return, but the
     * target class already written stays as it was.
     */
    public int mode;

    @Override
    public MutableConfig getMutableConfig() {
        switch (mode) {
            // A mode-0 builder refuses to hand out its bundle and throws NullPointerException;
            // modes 1, 2 and any other value all return the same live bundle.
            case 0:
                throw new NullPointerException();
            case 1:
                return config;
            default:
                return config;
        }
    }

    @Override
    public UseCaseConfig<?> b() {
        switch (mode) {
            case 0:
                return new PreviewConfig(OptionsBundle.from(config));
            case 1:
                return new ImageAnalysisConfig(OptionsBundle.from(config));
            default:
                return new PreviewConfig(OptionsBundle.from(config));
        }
    }

    /**
     * CaptureRequestOptions.createOption turns the camera2 key into a config option, and the value
     * is stored under it in the shared bundle, so it is part of whatever b() builds next.
     */
    public void setCaptureOption(CaptureRequest.Key<?> key, Object value) {
        Config.Option<Object> option = CaptureRequestOptions.createOption(key);
        config.insertOption(option, value);
    }

    public CameraRequestBuilder(int mode) {
        this.mode = mode;
        config = MutableOptionsBundle.create();
        // Mode 0 keeps a bare bundle with no target class or name, whereas the two-argument
        // constructor runs target setup for every mode.
        if (mode == 1 || mode == 2) {
            // Same target setup as the two-argument constructor, on a fresh bundle.
            setUpTarget(config);
        }
    }

    public CameraRequestBuilder(MutableOptionsBundle mutableConfig, int mode) {
        this.mode = mode;
        config = mutableConfig;
        // The adopted bundle may already hold a target class; if it names a different class than
        // this mode expects, construction fails with IllegalArgumentException.
        setUpTarget(mutableConfig);
    }

    private void setUpTarget(MutableOptionsBundle mutableConfig) {
        switch (mode) {
            case 2: {
                Object current;

                Config.Option<Class<?>> targetClassOption = CaptureKeys.TARGET_CLASS;

                current = null;
                try {
                    current = mutableConfig.retrieveOption(targetClassOption);
                } catch (IllegalArgumentException e) {
                    // Treated as unset.
                }

                Class<?> oldConfigClass = (Class<?>) current;
                // An unset class passes; only a preset class other than PreviewUseCase is
                // rejected.
                if (oldConfigClass != null && !oldConfigClass.equals(PreviewUseCase.class)) {
                    throw new IllegalArgumentException("Invalid target class configuration for "
                            + this
                            + ": "
                            + oldConfigClass);
                }

                targetClassOption = CaptureKeys.TARGET_CLASS;
                MutableOptionsBundle bundle = config;

                bundle.insertOption(targetClassOption, PreviewUseCase.class);

                Config.Option<String> targetNameOption = CaptureKeys.TARGET_NAME;

                current = null;
                try {
                    current = bundle.retrieveOption(targetNameOption);
                } catch (IllegalArgumentException e) {
                    // Treated as unset.
                }

                // A caller-supplied name is kept. Otherwise the name is the canonical class name,
                // a dash and a random UUID, so separate builders get distinct names.
                if (current == null) {
                    // Default target name
                    String targetName = PreviewUseCase.class.getCanonicalName()
                            + "-"
                            + UUID.randomUUID();
                    config.insertOption(CaptureKeys.TARGET_NAME, targetName);
                }
                // Only the preview branch sets this option, always to front-only mirroring.
                mutableConfig.insertOption(ImageOutputConfig.OPTION_MIRROR_MODE, MirrorMode.MIRROR_MODE_ON_FRONT_ONLY);
                return;
            }
            // Every mode except 2 lands here, including 0 when the two-argument constructor is
            // used, and the bundle is marked for AnalysisUseCase with no mirror mode.
            default: {
                Object current;

                Config.Option<Class<?>> targetClassOption = CaptureKeys.TARGET_CLASS;

                current = null;
                try {
                    current = mutableConfig.retrieveOption(targetClassOption);
                } catch (IllegalArgumentException e) {
                    // Treated as unset.
                }

                Class<?> oldConfigClass = (Class<?>) current;
                // Same rule as the preview branch, but the only accepted preset class is
                // AnalysisUseCase.
                if (oldConfigClass != null && !oldConfigClass.equals(AnalysisUseCase.class)) {
                    throw new IllegalArgumentException("Invalid target class configuration for "
                            + this
                            + ": "
                            + oldConfigClass);
                }

                targetClassOption = CaptureKeys.TARGET_CLASS;
                MutableOptionsBundle bundle = config;

                bundle.insertOption(targetClassOption, AnalysisUseCase.class);

                Config.Option<String> targetNameOption = CaptureKeys.TARGET_NAME;

                current = null;
                try {
                    current = bundle.retrieveOption(targetNameOption);
                } catch (IllegalArgumentException e) {
                    // Treated as unset.
                }

                if (current == null) {
                    // Default target name
                    String targetName = AnalysisUseCase.class.getCanonicalName()
                            + "-"
                            + UUID.randomUUID();
                    bundle.insertOption(CaptureKeys.TARGET_NAME, targetName);
                }
                return;
            }
        }
    }
}
