// Stand-in for a library Uri loader; only the members DispatchRunnable uses.
package helpers;

import android.net.Uri;

public class UriLoader {
    public boolean loading;

    public void load(Uri uri) {
    }
}
