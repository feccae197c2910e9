/*
 * Runs one file download at a time inside an Android foreground service, driven by start and
 * cancel intents. A start either begins a transfer at once or, while one is running, waits in
 * pendingTask and may abort the current transfer. startDownload writes the queue status, posts a
 * delayed timeout check, shows the notification, takes wake and Wi-Fi locks, and hands the task to
 * a single-thread executor. The main-thread runnables and the download thread share the volatile
 * fields, and abort closes the stream, file and connection stored there. The queue lives in shared
 * preferences, is read and rewritten by loadQueue and saveQueue, and every outcome goes out as a
 * map through EventDispatcher.
 */
package com.tordarel.goodgood

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import android.util.Base64
import androidx.core.app.NotificationCompat
import app.download.DelayedAction
import app.download.DownloadCleanupTask
import app.download.DownloadNotificationChannel
import app.download.DownloadTask
import app.download.EventDispatcher
import app.tasks.DispatchRunnable
import app.tasks.WatchdogRunnable
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import org.json.JSONObject

class DownloadForegroundService : Service() {
    /**
     * With a single thread, DispatchRunnable jobs submitted by startDownload run one after another
     * and never in parallel.
     */
    val executor = Executors.newSingleThreadExecutor()
    /**
     * Timeout, stall and retry runnables are posted here, so they run on the main thread, and each
     * cancel method removes its runnable from this handler.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    var wakeLock: PowerManager.WakeLock? = null
    var wifiLock: WifiManager.WifiLock? = null
    var stallCheckRunnable: WatchdogRunnable? = null
    @JvmField var timeoutRunnable: Runnable? = null
    @JvmField var retryRunnable: Runnable? = null
    var foregroundStarted = false
    /**
     * Marked volatile so a write on one thread is seen on the other; pendingTask holds the one
     * start request received while a transfer runs, and a later request overwrites it.
     */
    @Volatile @JvmField var currentTask: DownloadTask? = null
    @Volatile @JvmField var pendingTask: DownloadTask? = null
    @Volatile @JvmField var retryTask: DownloadTask? = null
    /**
     * startDownload sets this to true, and ACTION_START reads it to choose between starting now
     * and parking the task; nothing in this class sets it back to false.
     */
    @Volatile @JvmField var running = false
    /**
     * Null while the transfer should go on; abort sets it and startDownload clears it.
     */
    @Volatile @JvmField var stopReason: String? = null
    @Volatile @JvmField var startTime: Long = 0
    @Volatile @JvmField var errorMessage: String? = null
    @Volatile @JvmField var connection: HttpURLConnection? = null
    @Volatile @JvmField var inputStream: InputStream? = null
    @Volatile @JvmField var outputFile: RandomAccessFile? = null
    @Volatile @JvmField var timedOutTaskId: Long? = null
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_NOT_STICKY is returned on every path, so the system does not recreate the service
        // on its own after killing it.
        if (intent == null) return START_NOT_STICKY
        when (intent.action) {
            ACTION_CANCEL -> {
                val id = intent.getLongExtra("id", 0L)
                val reason = intent.getStringExtra("reason") ?: "cancel"
                val retrying = retryTask
                // A task that is only waiting to retry loses its retry, the waiting notification
                // is shown and a 5-second stall check is armed; a running task with this id is
                // aborted with the given reason instead; any other id is ignored.
                if (retrying != null && retrying.id == id) {
                    cancelRetry()
                    showWaitingNotification()
                    scheduleStallCheck()
                } else {
                    val runningTask = currentTask
                    if (runningTask != null && runningTask.id == id) {
                        abort(reason)
                    }
                }
            }
            ACTION_START -> {
                cancelStallCheck()
                val replaceCurrent = intent.getBooleanExtra("replaceCurrent", false)
                val task = DownloadTask(
                    intent.getStringExtra("title") ?: "",
                    intent.getStringExtra("url") ?: "",
                    intent.getStringExtra("savePath") ?: "",
                    intent.getStringExtra("fileName") ?: "",
                    intent.getLongExtra("id", 0L)
                )
                // A task missing its id, url, save path or file name is rejected before any
                // notification, lock or queue change is made. The service stops only when no
                // download is running or waiting on its retry.
                if (task.id <= 0L || task.url.isBlank() || task.savePath.isBlank() || task.fileName.isBlank()) {
                    if (!running && retryTask == null) stopSelf()
                    return START_NOT_STICKY
                }
                // Any scheduled retry is dropped once a valid start arrives, even when the new
                // task only goes into pendingTask.
                cancelRetry()
                if (running) {
                    // Example: task 7 is running with no stop reason, so another start for 7 is
                    // ignored; a start for 8 becomes pendingTask, and with replaceCurrent task 7
                    // is aborted with reason "replace".
                    if (currentTask?.id != task.id || stopReason != null) {
                        pendingTask = task
                        if (replaceCurrent) {
                            abort("replace")
                        }
                    }
                } else {
                    startDownload(task)
                }
            }
        }
        return START_NOT_STICKY
    }

    fun startDownload(task: DownloadTask) {
        // Timers left from an earlier task are removed before the new task's state is set.
        cancelStallCheck()
        cancelTimeoutCheck()
        cancelRetry()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
            if (manager != null) {
                // Builds and registers the download notification channel
                DownloadNotificationChannel.create()
                val channel = DownloadNotificationChannel.get()
                DownloadNotificationChannel.silence(channel)
                manager.createNotificationChannel(channel)
            }
        }
        currentTask = task
        stopReason = null
        errorMessage = null
        timedOutTaskId = null
        startTime = SystemClock.elapsedRealtime()
        running = true
        // Writes raw_status 1 into the stored queue entry with this id, if one exists.
        updateStatus(1, task.id)
        val id = task.id
        cancelTimeoutCheck()
        // The first timeout check runs TIMEOUT_CHECK_MS, which is 2 seconds, after start.
        val delayed = DelayedAction(0, id, this)
        timeoutRunnable = delayed
        mainHandler.postDelayed(delayed, TIMEOUT_CHECK_MS)
        // The started event always reports 0 of 0 bytes.
        EventDispatcher.dispatch(
            mapOf(
                "status" to "started",
                "id" to task.id,
                "current" to 0L,
                "total" to 0L
            )
        )
        // The first call makes the service foreground with this notification; later calls only
        // replace it.
        showNotification(buildNotification(0, task.title, true))
        val heldWakeLock = wakeLock
        // A lock that is still held is reused; because it is not reference counted, one release
        // frees it however many times acquire ran, and it stays held until releaseWakeLock.
        if (heldWakeLock == null || !heldWakeLock.isHeld) {
            val powerManager = getSystemService(POWER_SERVICE) as PowerManager
            val lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "fruitpie:download_lock")
            lock.setReferenceCounted(false)
            lock.acquire()
            wakeLock = lock
        }
        val heldWifiLock = wifiLock
        // Same pattern for a high-performance Wi-Fi lock, which is skipped when no WifiManager is
        // available.
        if (heldWifiLock == null || !heldWifiLock.isHeld) {
            val wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as? WifiManager
            if (wifiManager != null) {
                val lock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "fruitpie:download_lock:wifi")
                lock.setReferenceCounted(false)
                lock.acquire()
                wifiLock = lock
            }
        }
        // The transfer itself runs on the single download thread
        executor.execute(DispatchRunnable(this, 10, task))
    }

    /**
     * Only one stall check is ever pending: any earlier one is removed before a new
     * WatchdogRunnable is posted for 5 seconds later.
     */
    fun scheduleStallCheck() {
        cancelStallCheck()
        val runnable = WatchdogRunnable(9, this)
        stallCheckRunnable = runnable
        mainHandler.postDelayed(runnable, 5000L)
    }

    /**
     * Timers are removed first so none fires during teardown; abort then closes what the transfer
     * holds, closeStreams nulls those fields, the locks are freed, and shutdownNow interrupts the
     * download thread.
     */
    override fun onDestroy() {
        cancelStallCheck()
        cancelTimeoutCheck()
        cancelRetry()
        abort("destroy")
        closeStreams()
        releaseWakeLock()
        releaseWifiLock()
        foregroundStarted = false
        executor.shutdownNow()
        super.onDestroy()
    }

    /**
     * Release errors are ignored, and the field is nulled in finally so the next start builds a
     * fresh lock.
     */
    fun releaseWakeLock() {
        try {
            if (wakeLock?.isHeld == true) {
                wakeLock?.release()
            }
        } catch (_: Exception) {
        } finally {
            wakeLock = null
        }
    }

    fun releaseWifiLock() {
        try {
            if (wifiLock?.isHeld == true) {
                wifiLock?.release()
            }
        } catch (_: Exception) {
        } finally {
            wifiLock = null
        }
    }

    /**
     * startForeground runs once per service instance; later calls use notify with the same
     * NOTIFICATION_ID, which replaces the shown notification, and are dropped if no
     * NotificationManager is returned.
     */
    fun showNotification(notification: Notification) {
        if (foregroundStarted) {
            val manager =
                getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
                    ?: return
            manager.notify(NOTIFICATION_ID, notification)
            return
        }
        startForeground(NOTIFICATION_ID, notification)
        foregroundStarted = true
    }

    /**
     * Example: offset 1048576 sends "Range: bytes=1048576-" to resume from that byte; offset 0
     * requests the whole body. Identity encoding keeps the body bytes equal to the advertised
     * lengths.
     */
    fun openConnection(offset: Long, url: String): HttpURLConnection {
        val targetUrl = URL(url)
        val connection =
            (targetUrl.openConnection() as HttpURLConnection).apply {
                connectTimeout = CONNECT_TIMEOUT_MS
                readTimeout = READ_TIMEOUT_MS
                requestMethod = "GET"
                instanceFollowRedirects = true
                setRequestProperty("Accept-Encoding", "identity")
                if (offset > 0L) {
                    setRequestProperty("Range", "bytes=$offset-")
                }
            }
        // Stored before connect so abort can disconnect a connection that is still being set up; a
        // failing connect throws to the caller and leaves this field set.
        this.connection = connection
        connection.connect()
        return connection
    }

    fun cancelTimeoutCheck() {
        timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        timeoutRunnable = null
    }

    /**
     * Changes only the first entry with this id and saves the whole queue; an empty queue or no
     * match writes nothing.
     */
    fun updateStatus(status: Int, id: Long) {
        val queue = loadQueue().toMutableList()
        if (queue.isEmpty()) return
        val iterator = queue.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.optLong("id", 0L) == id) {
                item.put("raw_status", status)
                saveQueue(queue)
                break
            }
        }
    }

    /**
     * Works on one loaded copy: the entry for currentId gets raw_status 4, plus both sizes when
     * totalSize is positive, then the first raw_status 0 entry that yields a task gets raw_status
     * 1 and is returned. The queue is saved even when nothing is claimed.
     */
    fun claimNextTask(
        currentId: Long,
        totalSize: Long,
        savePath: String
    ): DownloadTask? {
        val queue: MutableList<JSONObject> = loadQueue().toMutableList()
        if (queue.isEmpty()) return null
        val currentIt = queue.iterator()
        while (currentIt.hasNext()) {
            val item = currentIt.next()
            if (item.optLong("id", 0L) == currentId) {
                item.put("raw_status", 4)
                if (totalSize > 0L) {
                    item.put("current_size", totalSize)
                    item.put("total_size", totalSize)
                }
                break
            }
        }
        var task: DownloadTask? = null
        val nextIt = queue.iterator()
        while (nextIt.hasNext()) {
            val item = nextIt.next()
            // Entries without raw_status read as 0 and can be claimed.
            if (item.optInt("raw_status", 0) != 0) continue
            val id = item.optLong("id", 0L)
            val title = item.optString("title", "")
            val urlPath = item.optString("url_path", "")
            val type = item.optInt("type", 0)
            val author = item.optString("author", "")
            val loveNumber = item.optString("love_number", "")
            val diskName = item.optString("disk_name", "")
            // Example: type 1, author "Ann", title "My Clip/1" gives "[Ann]_My Clip/1.mp4" and
            // then "[Ann]_MyClip-1.mp4"; another type with love_number "42" gives
            // "42_MyClip-1.mp4"; disk_name "abc" gives "abc.mp4" unchanged.
            val fileName =
                if (diskName.isBlank()) {
                    val base =
                        if (type == 1) "[$author]_" else "${loveNumber}_"
                    (base + title + ".mp4").replace(" ", "").replace("/", "-")
                } else {
                    diskName + ".mp4"
                }
            // An entry with a non-positive id or blank url_path keeps its status, and the search
            // goes on to the next entry.
            task = if (id > 0L && urlPath.isNotBlank() && fileName.isNotBlank()) {
                DownloadTask(title, urlPath, savePath, fileName, id)
            } else {
                null
            }
            if (task != null) {
                item.put("raw_status", 1)
                break
            }
        }
        saveQueue(queue)
        return task
    }

    // The queue is stored as a prefixed Base64 string of a serialized list of JSON strings
    fun loadQueue(): List<JSONObject> {
        // A missing key, wrong prefix, bad Base64, failed deserialization or a non-string element
        // yields an empty list; a single element that is null or not valid JSON is just skipped.
        return try {
            val prefs =
                getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE)
            val raw =
                prefs.getString("flutter.downloadList", null) ?: return emptyList()
            // Stored values without the fixed prefix count as no queue.
            if (!raw.startsWith("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu")) {
                return emptyList()
            }
            val data = Base64.decode(raw.removePrefix("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu"), Base64.DEFAULT)
            val items =
                ObjectInputStream(ByteArrayInputStream(data)).use {
                    it.readObject() as? List<*>
                } ?: return emptyList()
            val result = ArrayList<JSONObject>()
            for (value in items) {
                val string = value as String?
                val obj = runCatching { JSONObject(string) }.getOrNull()
                if (obj != null) {
                    result.add(obj)
                }
            }
            result
        } catch (exception: Exception) {
            emptyList()
        }
    }

    /**
     * Reverses loadQueue: each object becomes its JSON string, the list is serialized,
     * Base64-encoded, prefixed and committed synchronously. Any error is swallowed, leaving the
     * stored value as it was.
     */
    fun saveQueue(queue: MutableList<JSONObject>) {
        try {
            val list = ArrayList<String>(queue.size)
            val queueIt = queue.iterator()
            while (queueIt.hasNext()) {
                val item = queueIt.next()
                list.add(item.toString())
            }

            val output = ByteArrayOutputStream()
            ObjectOutputStream(output).use {
                it.writeObject(ArrayList(list))
                it.flush()
            }

            val value =
                "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu" +
                    Base64.encodeToString(output.toByteArray(), Base64.DEFAULT)

            val prefs =
                getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE)
                    .edit()
            prefs.putString("flutter.downloadList", value)
            prefs.commit()
        } catch (_: Exception) {
        }
    }

    fun reportProgress(task: DownloadTask, current: Long, total: Long) {
        // Example: 3,500,000 of 7,000,000 bytes gives 50; more bytes than the total is capped at
        // 100; a total of zero or less gives 0 with an indeterminate bar.
        val progress =
            if (total > 0L) {
                (100L * current / total).toInt().coerceAtMost(100)
            } else {
                0
            }
        val manager =
            getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
        manager?.notify(
            NOTIFICATION_ID,
            buildNotification(progress, task.title, total <= 0L)
        )
        EventDispatcher.dispatch(
            mapOf(
                "status" to "progress",
                "id" to task.id,
                "current" to current,
                "total" to total
            )
        )
    }

    /**
     * stopReason is set before anything is closed; close errors are ignored and the fields keep
     * their objects until closeStreams nulls them.
     */
    fun abort(reason: String) {
        stopReason = reason
        try {
            inputStream?.close()
        } catch (_: Exception) {
        }

        try {
            outputFile?.close()
        } catch (_: Exception) {
        }

        connection?.disconnect()
    }

    /**
     * Replaces any earlier retry runnable with a DownloadCleanupTask posted RETRY_DELAY_MS, 3
     * seconds, later; cancelRetry clears both it and retryTask.
     */
    fun startRetry(task: DownloadTask) {
        retryTask = task
        showFailedNotification()
        retryRunnable?.let { mainHandler.removeCallbacks(it) }
        retryRunnable = DownloadCleanupTask(this)
        mainHandler.postDelayed(retryRunnable!!, RETRY_DELAY_MS)
    }

    fun cancelRetry() {
        retryRunnable?.let { mainHandler.removeCallbacks(it) }
        retryRunnable = null
        retryTask = null
    }

    fun cancelStallCheck() {
        stallCheckRunnable?.let { mainHandler.removeCallbacks(it) }
        stallCheckRunnable = null
    }

    fun closeStreams() {
        try {
            inputStream?.close()
        } catch (_: Exception) {
        } finally {
            inputStream = null
        }
        try {
            outputFile?.close()
        } catch (_: Exception) {
        } finally {
            outputFile = null
        }
    }

    /**
     * A stored error message wins; otherwise, example: start at 100000 ms and now 116000 ms gives
     * 16000, which reaches 15000, so the fixed timeout message is returned. elapsedRealtime is not
     * moved by wall-clock changes.
     */
    fun checkTimeoutReason(): String? {
        errorMessage?.let { return it }
        val startedAt = startTime
        if (startedAt > 0 && SystemClock.elapsedRealtime() - startedAt >= 15000L) {
            return "下载超时"
        }
        return null
    }

    /**
     * Progress is drawn against a maximum of 100; a blank title and an indeterminate state each
     * switch to fixed texts, and setOnlyAlertOnce keeps repeated progress updates from alerting
     * again.
     */
    fun buildNotification(progress: Int, title: String, indeterminate: Boolean): Notification {
        val contentTitle =
            if (title.isBlank()) "正在下载视频" else "正在下载：$title"
        val contentText =
            if (indeterminate) "正在准备下载" else "已下载 $progress%"

        val builder =
            NotificationCompat.Builder(
                this,
                CHANNEL_ID
            ).apply {
                setSmallIcon(android.R.drawable.stat_sys_download)
                setContentTitle(contentTitle)
                setContentText(contentText)
                setOngoing(true)
                setOnlyAlertOnce(true)
                setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                setProgress(100, progress, indeterminate)
            }

        return builder.build()
    }

    /**
     * Shown between tasks with no progress bar and still ongoing, so the notification stays while
     * the service waits.
     */
    fun showWaitingNotification() {
        val builder =
            NotificationCompat.Builder(this, CHANNEL_ID).apply {
                setSmallIcon(android.R.drawable.stat_sys_download_done)
                setContentTitle("等待下一个下载任务")
                setContentText("即将继续下载队列中的视频")
                setOngoing(true)
                setOnlyAlertOnce(true)
                setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            }
        showNotification(builder.build())
    }

    /**
     * Its text matches the RETRY_DELAY_MS wait scheduled by startRetry.
     */
    fun showFailedNotification() {
        val builder =
            NotificationCompat.Builder(this, CHANNEL_ID).apply {
                setSmallIcon(android.R.drawable.stat_notify_error)
                setContentTitle("下载失败")
                setContentText("3秒后自动重试")
                setOngoing(true)
                setOnlyAlertOnce(true)
                setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            }
        showNotification(builder.build())
    }

    /**
     * Reports totalSize as both current and total.
     */
    fun notifyCompleted(task: DownloadTask, totalSize: Long) {
        EventDispatcher.dispatch(
            mapOf(
                "status" to "completed",
                "id" to task.id,
                "current" to totalSize,
                "total" to totalSize
            )
        )
    }

    fun notifyStopped(task: DownloadTask, current: Long, total: Long, reason: String) {
        EventDispatcher.dispatch(
            mapOf(
                "status" to "stopped",
                "id" to task.id,
                "current" to current,
                "total" to total,
                "reason" to reason
            )
        )
    }

    /**
     * Failed events carry zero sizes plus the error text.
     */
    fun notifyFailed(task: DownloadTask, message: String) {
        EventDispatcher.dispatch(
            mapOf(
                "status" to "failed",
                "id" to task.id,
                "current" to 0L,
                "total" to 0L,
                "error" to message
            )
        )
    }

    companion object {
        private const val CHANNEL_ID = "fruitpie_download_channel"
        private const val NOTIFICATION_ID = 31001
        private const val ACTION_START = "com.fruitpie.download.action.START"
        private const val ACTION_CANCEL = "com.fruitpie.download.action.CANCEL"
        /**
         * Both limits are 15 seconds and apply to every connection opened by openConnection.
         */
        private const val CONNECT_TIMEOUT_MS = 15000
        private const val READ_TIMEOUT_MS = 15000
        private const val RETRY_DELAY_MS = 3000L
        private const val TIMEOUT_CHECK_MS = 2000L

        // Total size from Content-Range, else Content-Length (offset added for partial responses)
        @JvmStatic
        fun parseTotalLength(connection: HttpURLConnection, offset: Long): Long {
            val header = connection.getHeaderField("Content-Range")
            if (!header.isNullOrBlank()) {
                header.substringAfterLast('/')
                    .toLongOrNull()
                    ?.let {
                        return it
                    }
            }

            var length = connection.contentLengthLong
            if (length > 0L) {
                // Example: Content-Length 4000 with offset 1000 gives 5000 on a 206 reply but
                // stays 4000 on a 200, where the server sent the whole file; no usable length
                // gives 0.
                if (connection.responseCode == 206) {
                    length += offset
                }
                return length
            }
            return 0L
        }
    }
}
