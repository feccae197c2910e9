// Stand-in for a media player playback info update; only the fields DispatchRunnable reads.
package player;

public class PlaybackUpdate {
    public int operationAcks;
    public boolean positionDiscontinuity;
    public int discontinuityReason;
    public boolean hasPlayWhenReadyChangeReason;
    public int playWhenReadyChangeReason;
    public PlaybackState playbackState;
}
