// Stand-in for a library async Handler factory; only the method DispatchRunnable calls.
package handlers;

import android.os.Handler;
import android.os.Looper;

public class AsyncHandlers {
    public static Handler create(Looper looper) {
        return null;
    }
}
