/*
 * Immutable holder of a name, a version string and an enabled flag; both strings are declared
 * non-null.
 */
package app.navigation.dialog;

import androidx.annotation.NonNull;

public final class VersionInfo {

    @NonNull
    public final String name;

    @NonNull
    public final String version;
    public final boolean isEnabled;

    public VersionInfo(@NonNull String name, @NonNull String version, boolean isEnabled) {
        this.name = name;
        this.version = version;
        this.isEnabled = isEnabled;
    }
}
