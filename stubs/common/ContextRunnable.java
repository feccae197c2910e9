// Stand-in for a library Runnable holding a Context; only the constructor DispatchRunnable calls.
package common;

import android.content.Context;

public class ContextRunnable implements Runnable {
    public ContextRunnable(Context context, int kind) {
    }

    @Override
    public void run() {
    }
}
