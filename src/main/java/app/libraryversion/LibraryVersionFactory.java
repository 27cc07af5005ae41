package app.libraryversion;

import com.google.firebase.components.e_2;
import com.google.firebase.components.g;

final class LibraryVersionFactory implements g {
  private static final LibraryVersionFactory INSTANCE = new LibraryVersionFactory();

  private LibraryVersionFactory() {}

  public static g getInstance() {
    return INSTANCE;
  }

  /**
   * Each call builds a new component from the container's LibraryVersionInfo set and the shared
   * registry.
   */
  @Override
  public Object a(e_2 container) {
    return new LibraryVersionComponent(
        container.c(LibraryVersionInfo.class), LibraryVersionRegistry.getInstance());
  }
}
