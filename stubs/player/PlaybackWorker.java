// Stand-in for a media player internal worker; only the method DispatchRunnable calls.
package player;

public class PlaybackWorker {
    public static void deliverMessage(QueuedMessage message) throws PlaybackFailure {
    }
}
