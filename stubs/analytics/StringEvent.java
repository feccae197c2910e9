// Stand-in for a media player analytics string event; only the constructor DispatchRunnable calls.
package analytics;

public class StringEvent {
    public StringEvent(EventStamp eventTime, String value, int kind) {
    }
}
