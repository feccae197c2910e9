// Stand-in for an obfuscated androidx.fragment controller subclass; DispatchRunnable only casts to it.
package androidx.fragment.app;

public class p_2 extends r1_2 {
}
