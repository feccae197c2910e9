// Stand-in for an image-loading worker pool; only the members DispatchRunnable uses.
package player;

import jobs.Worker;

public class WorkerPool {
    public Object idle;
    public Object busy;
    public Object byKey;

    public void dispatch(Worker worker) {
    }
}
