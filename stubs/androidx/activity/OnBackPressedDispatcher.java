// Stand-in for androidx.activity's OnBackPressedDispatcher; DispatchRunnable only casts to it.
package androidx.activity;

public class OnBackPressedDispatcher {
}
