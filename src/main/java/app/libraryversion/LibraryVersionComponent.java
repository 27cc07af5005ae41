/*
 * Builds a space-separated list of name/version pairs from the versions injected at creation,
 * which is fixed once. At each call it appends any versions found in the registry, so later
 * registrations still appear. The injected set comes from the component container through the set
 * dependency declared in component().
 */
package app.libraryversion;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Provides the versions of the known libraries as a single string.
 */
public class LibraryVersionComponent implements VersionStringProvider {

  private final LibraryVersionRegistry registry;
  private final String versionString;

  LibraryVersionComponent(Set<LibraryVersionInfo> versions, LibraryVersionRegistry registry) {
    this.versionString = buildVersionList(versions);
    this.registry = registry;
  }

  /** Builds the component definition for this provider. */
  public static Component<VersionStringProvider> component() {
    Component.Builder<VersionStringProvider> builder = Component.builder(VersionStringProvider.class);
    builder.add(Dependency.setOf(LibraryVersionInfo.class));
    builder.factory(LibraryVersionFactory.getInstance());
    return builder.build();
  }

  @Override
  public String getVersionString() {
    if (registry.getRegisteredVersions().isEmpty()) {
      return versionString;
    }
    return versionString + ' ' + buildVersionList(registry.getRegisteredVersions());
  }

  /**
   * Example: a set holding a/1 and b/2 gives "a/1 b/2". A space goes only between entries, and an
   * empty set gives an empty string.
   */
  private static String buildVersionList(Set<LibraryVersionInfo> infos) {
    StringBuilder versions = new StringBuilder();
    for (Iterator<LibraryVersionInfo> iterator = infos.iterator(); iterator.hasNext(); ) {
      LibraryVersionInfo info = iterator.next();
      versions.append(info.libraryName());
      versions.append('/');
      versions.append(info.version());
      if (iterator.hasNext()) {
        versions.append(' ');
      }
    }
    return versions.toString();
  }
}
