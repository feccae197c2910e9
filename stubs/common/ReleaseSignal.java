// Stand-in for a media player condition variable; only the method DispatchRunnable calls.
package common;

public class ReleaseSignal {
    public void open() {
    }
}
