// Stand-in for a dependency-injection deferred provider; only the members DispatchRunnable uses.
package internal;

import analytics.PendingHandler;

public class OneTimeProvider {
    public static Object EMPTY;
    public Object delegate;
    public PendingHandler handler;
}
