// Stand-in for a media player assertion helper; only the method DispatchRunnable calls.
package checks;

public class Checks {
    public static void checkState(boolean expression) {
    }
}
