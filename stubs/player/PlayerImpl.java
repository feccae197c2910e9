// Stand-in for a media player implementation; only the members DispatchRunnable uses.
package player;

import java.util.List;

/**
 * Public fields hold player state for direct access; both methods here have empty bodies.
 */
public class PlayerImpl {
    public int pendingOperationAcks;
    public int pendingDiscontinuityReason;
    public boolean pendingDiscontinuity;
    public int pendingPlayWhenReadyChangeReason;
    public PlaybackState playbackState;
    public int maskingWindowIndex;
    public long maskingWindowPositionMs;
    public List sourceSnapshots;
    public PeriodInfo period;
    public Object analytics;
    public Listeners listeners;

    public void updatePlaybackState(PlaybackState playbackState, int timelineChangeReason, int playWhenReadyChangeReason,
            boolean seekProcessed, boolean positionDiscontinuity, int discontinuityReason, long discontinuityPositionUs,
            int mediaItemTransitionReason) {
    }

    public static class Listeners {
        public void sendEvent(int eventFlag, Object event) {
        }
    }
}
