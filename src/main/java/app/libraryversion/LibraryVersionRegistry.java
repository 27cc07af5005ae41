/*
 * Lazily creates one shared registry and collects library name/version pairs in insertion order.
 * Registration and snapshots both lock on the set, so threads may register and read at the same
 * time.
 */
package app.libraryversion;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Process-wide set of library versions registered after the components were built. */
public class LibraryVersionRegistry {
  /**
   * volatile so that the double-checked lock in getInstance never hands out a half-built object.
   */
  private static volatile LibraryVersionRegistry instance;

  private final Set<LibraryVersionInfo> versions = new LinkedHashSet<>();

  LibraryVersionRegistry() {}

  public static LibraryVersionRegistry getInstance() {
    // The local copy saves a second volatile read on the fast path.
    LibraryVersionRegistry registry = instance;
    if (registry == null) {
      synchronized (LibraryVersionRegistry.class) {
        registry = instance;
        if (registry == null) {
          instance = registry = new LibraryVersionRegistry();
        }
      }
    }
    return registry;
  }

  public void registerVersion(String libraryName, String version) {
    synchronized (versions) {
      versions.add(new LibraryVersion(libraryName, version));
    }
  }

  /** A copy, so that a caller iterates without holding the lock. */
  public Set<LibraryVersionInfo> getRegisteredVersions() {
    synchronized (versions) {
      return Collections.unmodifiableSet(new LinkedHashSet<>(versions));
    }
  }
}
