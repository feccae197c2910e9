// Stand-in for a library precondition helper; only the method DispatchRunnable calls.
package helpers;

public class Guards {
    public static void checkNotNull(Object reference) {
    }
}
