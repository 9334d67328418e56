// Stand-in for a renamed CameraX internal (androidx.camera.core.impl) that no registry serves.
// Holds the option q.
package androidx.camera.core.impl;

public interface I_2 {
    c q = new c("I_2.q", Integer.class);
}
