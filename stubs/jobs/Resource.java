// Stand-in for an image-loading resource; only the method DispatchRunnable calls.
package jobs;

public class Resource {
    public boolean isRetained() {
        return false;
    }
}
