// Stand-in for a media extractor seek map; only the methods DispatchRunnable calls.
package extractor;

public class SeekIndex {
    public long durationUs() {
        return 0L;
    }

    public boolean isSeekable() {
        return false;
    }
}
