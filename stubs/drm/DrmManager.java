// Stand-in for a media player DRM session manager; only the members DispatchRunnable uses.
package drm;

import android.os.Looper;

import java.util.Set;

import player.MediaFormat;

public class DrmManager {
    public int prepareCount;
    public Looper playbackLooper;
    public Set<SessionReference> references;

    public Object acquireSession(Looper playbackLooper, Object eventDispatcher, MediaFormat format, boolean shouldReportAcquire) {
        return null;
    }
}
