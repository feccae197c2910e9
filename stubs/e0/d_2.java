// Stand-in for androidx.core's ContextCompat (not served): starts a foreground service.
package e0;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class d_2 {
    public static void b(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
