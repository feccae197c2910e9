// Stand-in for a dependency-injection pending handler: a consumer's callback that receives the
// provider once it is set; only the method DispatchRunnable calls.
package analytics;

import inject.ValueProvider;

public interface PendingHandler {
    void handle(ValueProvider provider);
}
