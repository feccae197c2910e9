// Stand-in for a media player video size; DispatchRunnable only passes it along.
package video;

public class VideoDimensions {
}
