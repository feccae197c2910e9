// Stand-in for androidx.activity's ComponentActivity; only the members DispatchRunnable calls.
package androidx.activity;

public class ComponentActivity {
    public static void _access$addObserverForBackInvoker(ComponentActivity owner, OnBackPressedDispatcher dispatcher) {
    }
}
