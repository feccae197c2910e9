// Stand-in for a media player playlist timeline; only the field DispatchRunnable reads.
package player;

public class CompositeTimeline extends MediaTimeline {
    public MediaTimeline[] timelines;
}
