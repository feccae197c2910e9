// Stand-in for an image-loading worker; only the fields DispatchRunnable uses.
package jobs;

public class Worker {
    public Request request;
    public Runnable onStart;
}
