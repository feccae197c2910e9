// Stand-in for a library serial executor; only the method DispatchRunnable calls.
package common;

public class SerialTaskExecutor {
    public void scheduleNext() {
    }
}
