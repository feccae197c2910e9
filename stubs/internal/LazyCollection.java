// Stand-in for a dependency-injection lazy set; only the fields DispatchRunnable uses.
package internal;

import java.util.Set;

public class LazyCollection {
    public Set pending;
    public Set values;
}
