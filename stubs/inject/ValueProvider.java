// Stand-in for a dependency-injection provider; only the method DispatchRunnable calls.
package inject;

public class ValueProvider {
    public Object get() {
        return null;
    }
}
