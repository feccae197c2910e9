// Stand-in for a library settable future; DispatchRunnable only casts to it.
package threads;

import futures.ResolvableResult;

public class SettableTask extends ResolvableResult {
}
