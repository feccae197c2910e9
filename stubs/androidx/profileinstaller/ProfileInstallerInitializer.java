// Stand-in for androidx.profileinstaller's initializer; DispatchRunnable only casts to it.
package androidx.profileinstaller;

public class ProfileInstallerInitializer {
}
