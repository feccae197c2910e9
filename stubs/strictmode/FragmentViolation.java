// Stand-in for a fragment strict-mode violation; DispatchRunnable only logs and throws it.
package strictmode;

public class FragmentViolation extends RuntimeException {
}
