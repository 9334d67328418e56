// Stand-in for a renamed CameraX internal (androidx.camera.core.impl) that no registry serves.
// A use-case config made from an immutable option bundle.
package androidx.camera.core.impl;

public final class F_2 implements k0_2 {
    public final S_2 config;

    public F_2(S_2 config) {
        this.config = config;
    }
}
