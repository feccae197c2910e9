// Stand-in for an obfuscated androidx.fragment special-effects controller type; only the members DispatchRunnable calls.
package androidx.fragment.app;

public class r1_2 {
    public void a(p1_2 operation) {
    }
}
