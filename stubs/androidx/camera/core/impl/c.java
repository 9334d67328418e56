// Stand-in for a renamed CameraX internal (androidx.camera.core.impl) that no registry serves.
// A config option: an id and the class of its value. Options with one id are equal.
package androidx.camera.core.impl;

public final class c {
    public final String id;
    public final Class<?> valueClass;

    public c(String id, Class<?> valueClass) {
        this.id = id;
        this.valueClass = valueClass;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof c && ((c) other).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
