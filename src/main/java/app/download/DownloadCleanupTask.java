/*
 * Polls every second on the service's mainHandler until neither a running flag nor a currentTask
 * remains, then starts the saved retry task.
 */
package app.download;

import com.tordarel.goodgood.DownloadForegroundService;

/**
 * Restarts the saved retryTask once no download is running, checking again every second until
 * then.
 */
public final class DownloadCleanupTask implements Runnable {
    public final DownloadForegroundService service;

    public DownloadCleanupTask(DownloadForegroundService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        DownloadTask retryTask = this.service.retryTask;
        if (retryTask == null) {
            // If retryTask was cleared elsewhere, polling stops and the runnable reference is
            // dropped.
            this.service.retryRunnable = null;
        } else if (this.service.running || this.service.currentTask != null) {
            // 上一个下载仍在进行，稍后再试。
            this.service.mainHandler.postDelayed(this, 1000L);
        } else {
            // Retry state is cleared before startDownload so the new download does not see its own
            // retry as pending.
            this.service.retryRunnable = null;
            this.service.retryTask = null;
            this.service.startDownload(retryTask);
        }
    }
}
