// Stand-in for a dependency-injection pending handler; DispatchRunnable only null-checks it.
package analytics;

public class PendingHandler {
}
