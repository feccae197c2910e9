// Stand-in for a library settable future; only the members DispatchRunnable uses.
package threads;

import futures.ResolvableResult;

public class SettableTask extends ResolvableResult {
    public static int state;
}
