// Stand-in for an obfuscated androidx.fragment operation type; DispatchRunnable only casts to it.
package androidx.fragment.app;

public class p1_2 {
}
