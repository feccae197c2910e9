// Stand-in for a fragment strict-mode policy; DispatchRunnable only reads it.
package strictmode;

public class ViolationPolicy {
}
