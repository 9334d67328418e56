// Stand-in for a renamed CameraX internal (androidx.camera.core.impl) that no registry serves.
// A mutable option bundle.
package androidx.camera.core.impl;

import java.util.HashMap;
import java.util.Map;

public final class O_2 implements N_2 {
    final Map<c, Object> options = new HashMap<>();

    public static O_2 i() {
        return new O_2();
    }

    public void m(c option, Object value) {
        options.put(option, value);
    }

    public Object a(c option) {
        if (!options.containsKey(option)) {
            throw new IllegalArgumentException("Option does not exist: " + option.id);
        }
        return options.get(option);
    }
}
