// Stand-in for a media player analytics error event; only the constructor DispatchRunnable calls.
package analytics;

public class ErrorEvent {
    public ErrorEvent(EventStamp eventTime, Exception error, int kind) {
    }
}
