// Stand-in for an image-loading source reference; only the field DispatchRunnable reads.
package binding;

public class SourceRef {
    public Object resource;
}
