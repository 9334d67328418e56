// Stand-in for a renamed AndroidX DataStore internal that no registry serves: it keeps the two
// files and the name that it is given.
package androidx.datastore.preferences.protobuf;

import java.io.File;

public class n {
    public final File file;
    public final File secondFile;
    public final String name;

    public n(File file, File secondFile, String name) {
        this.file = file;
        this.secondFile = secondFile;
        this.name = name;
    }
}
