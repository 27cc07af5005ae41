/*
 * Immutable value pairing a library name with a version, both of which must be non-null at
 * construction. Equality accepts any LibraryVersionInfo with an equal name and version. The hash
 * mixes both strings with the multiplier 1000003, so equal pairs hash alike.
 */
package app.libraryversion;

final class LibraryVersion extends LibraryVersionInfo {
  private final String libraryName;
  private final String version;

  LibraryVersion(String libraryName, String version) {
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.libraryName = libraryName;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
  }

  @Override
  public String libraryName() {
    return libraryName;
  }

  @Override
  public String version() {
    return version;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Comparing through the accessors lets other implementations of the base type equal this one.
    if (o instanceof LibraryVersionInfo) {
      LibraryVersionInfo that = (LibraryVersionInfo) o;
      return libraryName.equals(that.libraryName()) && version.equals(that.version());
    }
    return false;
  }

  @Override
  public int hashCode() {
    return (libraryName.hashCode() ^ 1000003) * 1000003 ^ version.hashCode();
  }

  @Override
  public String toString() {
    return "LibraryVersion{libraryName=" + libraryName + ", version=" + version + "}";
  }
}
