// Stand-in for a media player DRM session reference; only the fields DispatchRunnable uses.
package drm;

public class SessionReference {
    public DrmManager manager;
    public boolean released;
    public Object session;
    public Object eventDispatcher;
}
