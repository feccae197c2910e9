/*
 * An IOException that keeps only the cause; the data spec, URI, map and position arguments are
 * dropped.
 */
package app.core;

import android.net.Uri;

import upstream.DataSpec;

import java.io.IOException;
import java.util.Map;

public final class RequestFailureException extends IOException {
    public RequestFailureException(DataSpec dataSpec, Uri uri, Map map, long position, Exception cause) {
        super(cause);
    }
}
