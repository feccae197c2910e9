// Stand-in for a library settable future; only the methods DispatchRunnable calls.
package futures;

public class ResolvableResult {
    public void resolve(Object value) {
    }

    public void reject(Exception error) {
    }
}
