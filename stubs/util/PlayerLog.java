// Stand-in for a media player logger; only the method DispatchRunnable calls.
package util;

public class PlayerLog {
    public static void error(String tag, String message, Throwable throwable) {
    }
}
