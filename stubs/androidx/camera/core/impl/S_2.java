// Stand-in for a renamed CameraX internal (androidx.camera.core.impl) that no registry serves.
// An immutable copy of a mutable option bundle.
package androidx.camera.core.impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class S_2 {
    final Map<c, Object> options;

    private S_2(Map<c, Object> options) {
        this.options = options;
    }

    public static S_2 h(O_2 config) {
        return new S_2(Collections.unmodifiableMap(new HashMap<>(config.options)));
    }
}
