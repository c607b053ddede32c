/*
 * Immutable value holding a library name and a version, both checked to be non-null at
 * construction; equality, hashing and the text form all derive from those two fields.
 */
package version.info;

import javax.annotation.Nonnull;

/**
 * Implementation of {@link LibraryVersion} holding a library name and its version.
 */
public final class LibraryVersionImpl extends LibraryVersion {

    public LibraryVersionImpl(String libraryName, String version) {
        // The name is checked first, so when both are null the exception names libraryName.
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        } else {
            this.libraryName = libraryName;
            if (version == null) {
                throw new NullPointerException("Null version");
            } else {
                this.version = version;
            }
        }
    }

    @Override
    @Nonnull
    public String getLibraryName() {
        return this.libraryName;
    }

    @Override
    @Nonnull
    public String getVersion() {
        return this.version;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else {
            // Any LibraryVersion with the same two strings counts as equal, not only this class.
            if (o instanceof LibraryVersion) {
                LibraryVersion that = (LibraryVersion) o;
                return this.libraryName.equals(that.getLibraryName()) && this.version.equals(that.getVersion());
            }
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses only the two fields that equals compares, so equal values hash alike: the name hash
        // is XOR-ed with 1000003, multiplied by it, then XOR-ed with the version hash.
        return (this.libraryName.hashCode() ^ 1000003) * 1000003 ^ this.version.hashCode();
    }

    @Override
    public String toString() {
        return "LibraryVersion{libraryName=" + this.libraryName + ", version=" + this.version + "}";
    }

    public final String libraryName;
    public final String version;
}
