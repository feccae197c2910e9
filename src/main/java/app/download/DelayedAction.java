/*
 * Runs one of several delayed actions chosen by variant, usually posted to a Handler. Variant 0 is
 * a download-timeout watchdog for DownloadForegroundService: it re-posts itself on the service's
 * mainHandler every 2 seconds until 15 seconds have passed since startTime. It then marks the task
 * as failed, schedules a retry, and closes the stream and connection. Variants 1 and 2 hand taskId
 * to the target's own methods. Any other variant unregisters a Flutter texture whose id is taskId.
 */
package app.download;

import android.os.SystemClock;

import com.tordarel.goodgood.DownloadForegroundService;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.InputStream;
import java.net.HttpURLConnection;

import s5.i1_2;
import s5.q_2;
import s5.t2;

public final class DelayedAction implements Runnable {
    public final int variant /* 0: download timeout watchdog,
                        1: q_2 callback,
                        2: t2 callback,
                        other: unregister Flutter texture */;
    
    /**
     * Its type depends on variant: a DownloadForegroundService for 0, q_2 for 1, t2 for 2, and
     * FlutterJNI for the rest; run casts it without checking.
     */
    public final Object target;
    /**
     * For variant 0 this is the download id compared with currentTask.id; for the default branch
     * it is the texture id.
     */
    public final long taskId;

    public DelayedAction(int variant, long taskId, Object target) {
        this.variant = variant;
        this.target = target;
        this.taskId = taskId;
    }

    /**
     * Fixes variant at 3, so run always takes the default texture branch.
     */
    public DelayedAction(long taskId, FlutterJNI target) {
        this.variant = 3;
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (variant) {

            case 0:
                {
                    // 只在下载仍在进行、任务未被替换且未停止时检查超时。
                    DownloadForegroundService service = (DownloadForegroundService) this.target;
                    if (service.running
                            && service.currentTask != null
                            && service.currentTask.id == this.taskId
                            && service.stopReason == null) {
                        long startTime = service.startTime;

                        // A startTime of 0 or less counts as not started, so the watchdog keeps
                        // waiting. Example: with startTime 100000 and now 112000, 12000 < 15000,
                        // so it checks again; at 116000 the 16000 elapsed triggers the timeout.
                        if (startTime <= 0L || SystemClock.elapsedRealtime() - startTime < 15000L) {
                            // 尚未超时，2 秒后再检查。
                            service.mainHandler.postDelayed(this, 2000L);
                            // Returning here skips the line that clears timeoutRunnable, so the
                            // service keeps its reference while the recheck is pending.
                            return;
                        }
                        long id = this.taskId;

                        DownloadTask currentTask = service.currentTask;
                        if (currentTask != null
                                && currentTask.id == id
                                && service.stopReason == null) {
                            // timedOutTaskId holds the id whose timeout was already
                            // reported, so a repeat run for that id skips the status
                            // update, notifications and retry. It still closes the stream.
                            if (service.timedOutTaskId == null
                                    || service.timedOutTaskId.longValue() != id) {
                                // 记录已处理超时的任务，避免重复处理。
                                service.timedOutTaskId = Long.valueOf(id);
                                service.updateStatus(3, id);
                                service.notifyFailed(currentTask, "下载超时");
                                service.showFailedNotification();

                                // A retry is scheduled only if none is already pending for this
                                // id, meaning a retryTask with the same id and a non-null
                                // retryRunnable.
                                if (service.retryTask == null
                                        || service.retryTask.id != id
                                        || service.retryRunnable == null) {
                                    service.startRetry(currentTask);
                                }
                            }
                            // 关闭流和连接以中断下载。
                            service.errorMessage = "下载超时";
                            try {
                                InputStream in = service.inputStream;
                                if (in != null) in.close();
                            } catch (Exception ignored) {}
                            HttpURLConnection conn = service.connection;
                            if (conn != null) conn.disconnect();
                        }
                    }
                    // Reached whenever the watchdog stops without re-posting: after a timeout, or
                    // when the task changed, stopped, or is no longer running.
                    service.timeoutRunnable = null;
                    break;
                }
    
            case 1:
                {
                    ((q_2) this.target).C(this.taskId);
                    break;
                }
    
            case 2:
                {
                    t2 callback = (t2) this.target;
                    ((i1_2) callback.a).m().x(this.taskId);
                    callback.e = null;
                    return;
                }
    
            default:
                {
                    FlutterJNI jni = (FlutterJNI) this.target;
                    // A detached engine skips the unregister call, so running late after detach
                    // does nothing.
                    if (jni.isAttached()) {
                        jni.unregisterTexture(this.taskId);
                    }
                    return;
                }
        }
    }
}
