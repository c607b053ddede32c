/*
 * Value type pairing a library name with its version; create returns a LibraryVersionImpl, which
 * rejects nulls.
 */
package version.info;

import com.google.auto.value.AutoValue;

import javax.annotation.Nonnull;

/**
 * Hold library name with version information
 */
@AutoValue
public abstract class LibraryVersion {

    public static LibraryVersion create(String libraryName, String version) {
        return new LibraryVersionImpl(libraryName, version);
    }

    @Nonnull
    public abstract String getLibraryName();

    @Nonnull
    public abstract String getVersion();
}
