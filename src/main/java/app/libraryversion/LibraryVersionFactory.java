/*
 * Stateless singleton factory that builds the provider from every LibraryVersionInfo in the
 * container's set and the registry singleton.
 */
package app.libraryversion;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

final class LibraryVersionFactory implements ComponentFactory<VersionStringProvider> {
  private static final LibraryVersionFactory INSTANCE = new LibraryVersionFactory();

  private LibraryVersionFactory() {}

  public static ComponentFactory<VersionStringProvider> getInstance() {
    return INSTANCE;
  }

  @Override
  public VersionStringProvider create(ComponentContainer container) {
    return new LibraryVersionComponent(
        container.setOf(LibraryVersionInfo.class), LibraryVersionRegistry.getInstance());
  }
}
