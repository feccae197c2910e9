// Stand-in for a media player listener event; only the constructor DispatchRunnable calls.
package events;

public class ListenerEvent {
    public ListenerEvent(int kind, Object value) {
    }
}
