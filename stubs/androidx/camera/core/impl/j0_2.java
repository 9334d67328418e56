// Stand-in for a renamed CameraX internal (androidx.camera.core.impl) that no registry serves.
// The builder type of a use-case config.
package androidx.camera.core.impl;

public interface j0_2 {
    UseCaseConfig<?> b();
}
