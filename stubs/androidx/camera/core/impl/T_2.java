// Stand-in for a renamed CameraX internal (androidx.camera.core.impl) that no registry serves.
// A use-case config made from an immutable option bundle.
package androidx.camera.core.impl;

public final class T_2 implements k0_2 {
    public final S_2 config;

    public T_2(S_2 config) {
        this.config = config;
    }
}
