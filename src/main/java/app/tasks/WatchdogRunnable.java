package app.tasks;

import com.tordarel.goodgood.DownloadForegroundService;

/**
 * Kind 9: the service's stall check, which stops the service once nothing is running, pending or
 * waiting on a retry.
 */
public final class WatchdogRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public WatchdogRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 9: {
                DownloadForegroundService service = (DownloadForegroundService) target;
                if (!service.running && service.currentTask == null && service.pendingTask == null
                        && service.retryRunnable == null) {
                    service.stopSelf();
                }
                return;
            }
        }
    }
}
