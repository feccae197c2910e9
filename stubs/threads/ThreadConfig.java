// Stand-in for a library thread configuration; only the fields DispatchRunnable reads.
package threads;

import android.os.StrictMode;

public class ThreadConfig {
    public int priority;
    public StrictMode.ThreadPolicy threadPolicy;
}
