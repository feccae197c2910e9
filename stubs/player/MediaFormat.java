// Stand-in for a media player track format; DispatchRunnable only passes it along.
package player;

public class MediaFormat {
}
