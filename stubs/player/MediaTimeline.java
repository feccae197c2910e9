// Stand-in for a media player timeline; only the methods DispatchRunnable calls.
package player;

public class MediaTimeline {
    public boolean isEmpty() {
        return false;
    }

    public void fillPeriod(Object periodUid, PeriodInfo period) {
    }
}
