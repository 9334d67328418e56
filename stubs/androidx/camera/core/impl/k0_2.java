// Stand-in for a renamed CameraX internal (androidx.camera.core.impl) that no registry serves.
// The use-case config type.
package androidx.camera.core.impl;

public interface k0_2 {
}
