/*
 * Process-wide, lazily created holder of a set of LibraryVersion entries, handed out as a
 * read-only view.
 */
package version.info;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Registry of custom userAgent that may be provided by the app.
 */
public class VersionRegistry {

    public static volatile VersionRegistry instance;
    public final Set<LibraryVersion> versions;

    public VersionRegistry() {
        this.versions = new HashSet<>();
    }

    /**
     * Double-checked locking: once the volatile field is set, reads need no lock. The second check
     * under the class lock keeps two threads from each creating an instance.
     */
    public static VersionRegistry getInstance() {
        VersionRegistry local = instance;
        if (local == null) {
            synchronized (VersionRegistry.class) {
                local = instance;
                if (local == null) {
                    instance = local = new VersionRegistry();
                }
            }
        }
        return local;
    }

    public Set<LibraryVersion> getVersions() {
        // The view is read-only but live, so it shows later changes to versions instead of a copy.
        synchronized (this.versions) {
            return Collections.unmodifiableSet(versions);
        }
    }


}
