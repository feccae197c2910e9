// Stand-in for a media player source holder; only the field DispatchRunnable writes.
package player;

public class SourceSnapshot {
    public MediaTimeline timeline;
}
