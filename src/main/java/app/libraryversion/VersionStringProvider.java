/*
 * Single-method contract that returns every known library version as one string.
 */
package app.libraryversion;

/** Gives the versions of the known libraries as one string. */
public interface VersionStringProvider {

  String getVersionString();
}
