package io.flutter.view;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Builds the download notification channel: C() creates it, b() hands it out, p() configures it.
 */
public final class a_2 {
    private static NotificationChannel channel;

    public static void C() {
        channel = new NotificationChannel("fruitpie_download_channel", "视频下载",
                NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel b() {
        return channel;
    }

    // A download channel stays quiet: no sound and no badge.
    public static void p(NotificationChannel channel) {
        channel.setSound(null, null);
        channel.setShowBadge(false);
    }
}
