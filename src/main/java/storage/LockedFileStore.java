/*
 * Subclass of n that adds no behavior and only passes two files and a name to its constructor.
 */
package storage;

import androidx.datastore.preferences.protobuf.n;

import java.io.File;

public final class LockedFileStore extends n {
    public LockedFileStore(File file, File secondFile, String name) {
        super(file, secondFile, name);
    }
}
