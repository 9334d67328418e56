package camera;

import options.CaptureKeys;

import android.hardware.camera2.CaptureRequest;

import androidx.camera.core.impl.F_2;
import androidx.camera.core.impl.I_2;
import androidx.camera.core.impl.N_2;
import androidx.camera.core.impl.O_2;
import androidx.camera.core.impl.S_2;
import androidx.camera.core.impl.T_2;
import androidx.camera.core.impl.c;
import androidx.camera.core.impl.j0_2;
import androidx.camera.core.impl.k0_2;

import java.util.UUID;

import core.AnalysisUseCase;
import core.ConfigBuilder;
import core.PreviewUseCase;

/**
 * The mode picks the target. In setUpTarget, mode 2 means PreviewUseCase and any other value means
 * AnalysisUseCase. In b(), mode 1 builds F_2 and every other mode builds T_2.
 */
public final class CameraRequestBuilder implements ConfigBuilder, j0_2 {
    public final O_2 config;
    public int mode;

    @Override
    public N_2 getMutableConfig() {
        // Mode 0 always throws. Every other mode returns the shared config.
        switch (mode) {
            case 0:
                throw new NullPointerException();
            case 1:
                return config;
            default:
                return config;
        }
    }

    @Override
    public k0_2 b() {
        switch (mode) {
            case 0:
                O_2 mutableConfig = config;
                return new T_2(S_2.h(mutableConfig));
            case 1:
                O_2 mutableConfig1 = config;
                return new F_2(S_2.h(mutableConfig1));
            default:
                O_2 mutableConfig2 = config;
                return new T_2(S_2.h(mutableConfig2));
        }
    }

    /**
     * Converts the camera2 key into a config option and writes the value into config, replacing
     * any earlier value for that key.
     */
    public void setCaptureOption(CaptureRequest.Key<?> key, Object value) {
        c option = CaptureRequestOptions.createOption(key);
        config.m(option, value);
    }

    /**
     * Starts from a fresh config. Modes 1 and 2 get target setup; mode 0 gets none.
     */
    public CameraRequestBuilder(int mode) {
        this.mode = mode;
        config = O_2.i();
        if (mode == 1 || mode == 2) {
            // Same target setup as the two-argument constructor, on a fresh bundle.
            setUpTarget(config);
        }
    }

    /**
     * Always runs target setup. The supplied config becomes this builder's config and is changed
     * in place.
     */
    public CameraRequestBuilder(O_2 mutableConfig, int mode) {
        this.mode = mode;
        config = mutableConfig;
        setUpTarget(mutableConfig);
    }

    private void setUpTarget(O_2 mutableConfig) {
        switch (mode) {
            case 2: {
                Object current;

                c targetClassOption = CaptureKeys.TARGET_CLASS;

                current = null;
                try {
                    current = mutableConfig.a(targetClassOption);
                } catch (IllegalArgumentException e) {
                    // Treated as unset.
                }

                Class<?> oldConfigClass = (Class<?>) current;
                // An existing target class must be absent or PreviewUseCase, otherwise this
                // throws. Rerunning on an already prepared config is therefore allowed.
                if (oldConfigClass != null && !oldConfigClass.equals(PreviewUseCase.class)) {
                    throw new IllegalArgumentException("Invalid target class configuration for "
                            + this
                            + ": "
                            + oldConfigClass);
                }

                targetClassOption = CaptureKeys.TARGET_CLASS;
                O_2 bundle = config;

                bundle.m(targetClassOption, PreviewUseCase.class);

                c targetNameOption = CaptureKeys.TARGET_NAME;

                current = null;
                try {
                    current = bundle.a(targetNameOption);
                } catch (IllegalArgumentException e) {
                    // Treated as unset.
                }

                // An existing name is kept. A new one has the form "<canonical class name>-<random
                // UUID>", so each builder gets a distinct name.
                if (current == null) {
                    // Default target name
                    String targetName = PreviewUseCase.class.getCanonicalName()
                            + "-"
                            + UUID.randomUUID();
                    config.m(CaptureKeys.TARGET_NAME, targetName);
                }
                // Only the preview branch sets this option, always to 2.
                mutableConfig.m(I_2.q, 2);
                return;
            }
            default: {
                Object current;

                c targetClassOption = CaptureKeys.TARGET_CLASS;

                current = null;
                try {
                    current = mutableConfig.a(targetClassOption);
                } catch (IllegalArgumentException e) {
                    // Treated as unset.
                }

                Class<?> oldConfigClass = (Class<?>) current;
                // Same check for the analysis target: any class other than AnalysisUseCase is
                // rejected.
                if (oldConfigClass != null && !oldConfigClass.equals(AnalysisUseCase.class)) {
                    throw new IllegalArgumentException("Invalid target class configuration for "
                            + this
                            + ": "
                            + oldConfigClass);
                }

                targetClassOption = CaptureKeys.TARGET_CLASS;
                O_2 bundle = config;

                bundle.m(targetClassOption, AnalysisUseCase.class);

                c targetNameOption = CaptureKeys.TARGET_NAME;

                current = null;
                try {
                    current = bundle.a(targetNameOption);
                } catch (IllegalArgumentException e) {
                    // Treated as unset.
                }

                // Same naming rule as the preview branch, using AnalysisUseCase's canonical name.
                if (current == null) {
                    // Default target name
                    String targetName = AnalysisUseCase.class.getCanonicalName()
                            + "-"
                            + UUID.randomUUID();
                    bundle.m(CaptureKeys.TARGET_NAME, targetName);
                }
                return;
            }
        }
    }
}
