/*
 * Builds a Firebase ComponentRuntime from the library-version component plus one version
 * registered into the set, then reads the combined string. It also checks that versions added to
 * LibraryVersionRegistry after the provider was obtained are included, joined as space-separated
 * name/version pairs.
 */
package app.libraryversion;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import java.util.Collections;

import org.junit.Test;

public class LibraryVersionComponentTest {

    private static LibraryVersionInfo version(String name, String version) {
        return new LibraryVersionInfo() {
            @Override public String libraryName() { return name; }
            @Override public String version() { return version; }
        };
    }

    @Test
    public void versionStringHoldsTheComponentsVersionsAndLaterRegistrations() {
        // Runnable::run does component work on the calling thread. The empty list means no
        // registrars besides the two components given here.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                LibraryVersionComponent.component(),
                Component.intoSet(version("app", "1.0"), LibraryVersionInfo.class));
        VersionStringProvider provider = runtime.get(VersionStringProvider.class);
        assertEquals("app/1.0", provider.getVersionString());

        // Registered after getVersionString has already been called once, so the second result
        // shows the provider reads the registry on every call rather than keeping its first
        // answer.
        LibraryVersionRegistry.getInstance().registerVersion("glide", "4.11.0");
        assertEquals("app/1.0 glide/4.11.0", provider.getVersionString());
    }
}
