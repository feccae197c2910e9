// Stand-in for androidx.activity's OnBackPressedDispatcher; DispatchRunnable only casts to it.
package app.tasks;

public class OnBackPressedDispatcher {
}
