// Stand-in for a media player analytics event time; DispatchRunnable only passes it along.
package analytics;

public class EventStamp {
}
