// Stand-in for a media player progressive media period; only the members DispatchRunnable uses.
package source;

import extractor.SeekIndex;

public class ProgressivePeriod {
    public SeekIndex seekIndex;
    public Object icyHeaders;
    public long durationUs;
    public boolean live;
    public boolean lengthKnown;
    public int dataType;
    public Listener listener;
    public boolean prepared;

    public void finishPrepare() {
    }

    public static class Listener {
        public void onSourceInfoRefreshed(long durationUs, boolean isSeekable, boolean isLive) {
        }
    }
}
