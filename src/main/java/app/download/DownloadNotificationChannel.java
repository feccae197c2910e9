package app.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Builds the download notification channel: create() makes it, get() hands it out, silence()
 * configures it.
 */
public final class DownloadNotificationChannel {
    private static NotificationChannel channel;

    public static void create() {
        channel = new NotificationChannel("fruitpie_download_channel", "视频下载",
                NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel get() {
        return channel;
    }

    // A download channel stays quiet: no sound and no badge.
    public static void silence(NotificationChannel channel) {
        channel.setSound(null, null);
        channel.setShowBadge(false);
    }
}
