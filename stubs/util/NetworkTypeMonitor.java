// Stand-in for a media player network-type monitor; only the method DispatchRunnable calls.
package util;

public class NetworkTypeMonitor {
    public int networkType() {
        return 0;
    }
}
