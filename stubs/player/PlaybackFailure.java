// Stand-in for a media player playback exception; DispatchRunnable only catches it.
package player;

public class PlaybackFailure extends Exception {
}
