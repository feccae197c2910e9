// Stand-in for an image-loading request; only the members DispatchRunnable uses.
package jobs;

import binding.SourceRef;

public class Request {
    public Runnable prepare;
    public SourceRef source;

    public Object key() {
        return null;
    }
}
