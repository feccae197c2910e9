// Stand-in for a media player network-type listener; only the method DispatchRunnable calls.
package upstream;

public class NetworkTypeCallback {
    public void onNetworkTypeChanged(int networkType) {
    }
}
