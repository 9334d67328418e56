// Stand-in for a renamed CameraX internal (androidx.camera.core.impl) that no registry serves.
// The mutable-config type.
package androidx.camera.core.impl;

public interface N_2 {
}
