package app.download;

import android.os.Handler;
import android.os.Looper;

import app.tasks.DispatchRunnable;

import channels.EventStream;

import java.util.Map;

/**
 * Posts event maps to the registered sink on the main thread.
 */
public abstract class EventDispatcher {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static volatile EventStream sink;

    public static void dispatch(Map event) {
        final EventStream s = sink;
        if (s == null) return;
        mainHandler.post(new DispatchRunnable(s, 9, event));
    }
}
