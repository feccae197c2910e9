// Stand-in for a media extractor unseekable seek map; only the constructor DispatchRunnable calls.
package extractor;

public class UnseekableIndex extends SeekIndex {
    public UnseekableIndex(long durationUs) {
    }
}
