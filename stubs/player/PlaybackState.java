// Stand-in for a media player playback info; only the fields DispatchRunnable reads.
package player;

public class PlaybackState {
    public MediaTimeline timeline;
    public PeriodId periodId;
    public long requestedPositionUs;
    public long positionUs;

    public static class PeriodId {
        public Object uid;

        public boolean isAd() {
            return false;
        }
    }
}
