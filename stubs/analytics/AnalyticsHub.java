// Stand-in for a media player analytics collector; only the members DispatchRunnable calls.
package analytics;

public class AnalyticsHub {
    public EventStamp readingEventTime() {
        return null;
    }

    public void sendEvent(EventStamp eventTime, int eventFlag, Object event) {
    }
}
