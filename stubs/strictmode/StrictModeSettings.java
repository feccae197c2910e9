// Stand-in for fragment strict-mode settings; only the field DispatchRunnable reads.
package strictmode;

public class StrictModeSettings {
    public static ViolationPolicy defaultPolicy;
}
