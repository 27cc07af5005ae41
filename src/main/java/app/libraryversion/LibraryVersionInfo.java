/*
 * Abstract pair of a library name and its version string.
 */
package app.libraryversion;

/** The name and version of one library. */
public abstract class LibraryVersionInfo {

  public abstract String libraryName();

  public abstract String version();
}
