// Stand-in for a media player timeline period; only the field DispatchRunnable reads.
package player;

public class PeriodInfo {
    public long positionInWindowUs;
}
