// Stand-in for a media player video event dispatcher; only the field DispatchRunnable reads.
package video;

public class VideoEventDispatcher {
    public Object listener;
}
