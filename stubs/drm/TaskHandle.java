// Stand-in for a library task handle; only the field DispatchRunnable reads.
package drm;

public class TaskHandle {
    public Object future;
}
