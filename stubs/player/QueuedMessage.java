// Stand-in for a media player queued message; DispatchRunnable only passes it along.
package player;

public class QueuedMessage {
}
