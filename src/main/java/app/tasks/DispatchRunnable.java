/*
 * Runs one of many small callbacks chosen by an integer kind, each casting the stored target and
 * argument to the types that its branch expects. The branches cover back-press wiring, serial task
 * execution, typeface and layout callbacks, fragment strict-mode penalties, profile-install
 * scheduling, a resumable HTTP file download, player state updates and event reporting, DRM
 * session acquisition, thread setup, future resolution and worker-pool bookkeeping. Four branches
 * hand off to private helpers that read the same two fields. The three fields are final and set
 * once by the constructor, so a caller fixes the behaviour when it builds the object, and run
 * works on whatever thread it is posted to.
 */
package app.tasks;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.p1_2;
import androidx.fragment.app.p_2;
import androidx.fragment.app.r1_2;
import androidx.profileinstaller.ProfileInstallerInitializer;

import analytics.AnalyticsHub;
import analytics.ErrorEvent;
import analytics.EventStamp;
import analytics.PendingHandler;
import analytics.StringEvent;

import audio.AudioOutput;

import binding.SourceRef;

import bus.BusEvent;

import channels.CallResult;
import channels.EventStream;

import checks.Checks;

import com.tordarel.goodgood.DownloadForegroundService;
import com.google.android.gms.internal.measurement.d5_2;
import com.google.android.gms.internal.measurement.m1_2;
import com.google.android.gms.internal.measurement.y1_2;

import common.ContextRunnable;
import common.ReleaseSignal;
import common.SerialTaskExecutor;

import connector.BridgeEventHandler;
import connector.MeasurementBridge;

import consent.CollectionDefaultChange;

import app.download.DownloadTask;

import drm.DrmManager;
import drm.SessionReference;
import drm.TaskHandle;

import events.ListenerEvent;

import extractor.SeekIndex;
import extractor.UnseekableIndex;

import fonts.TypefaceListener;

import futures.ResolvableResult;

import helpers.Guards;
import helpers.UriLoader;

import inject.ValueProvider;

import kotlin.jvm.internal.Intrinsics;
import internal.LazyCollection;
import internal.OneTimeProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;

import jobs.Request;
import jobs.Resource;
import jobs.Worker;

import layout.LayoutChangeListener;

import player.CompositeTimeline;
import player.MediaFormat;
import player.MediaTimeline;
import player.PeriodInfo;
import player.PlaybackFailure;
import player.PlaybackState;
import player.PlaybackUpdate;
import player.PlaybackWorker;
import player.PlayerImpl;
import player.PlayerListener;
import player.QueuedMessage;
import player.SourceSnapshot;
import player.WorkerPool;

import plugin.ResultReply;

import source.ProgressivePeriod;

import strictmode.FragmentViolation;

import threads.SettableTask;
import threads.ThreadConfig;

import upstream.NetworkTypeCallback;

import util.NetworkTypeMonitor;
import util.PlayerLog;

import video.VideoDimensions;
import video.VideoEventDispatcher;

import windowinfo.LayoutInfo;

/**
 * Compact replacement for many merged lambdas with the same signature.
 */
public final class DispatchRunnable implements Runnable {

    /**
     * Selects the branch in run. The runtime types that target and argument must have depend
     * entirely on this value, and a mismatch fails with ClassCastException at the cast.
     */
    public final int kind;

    /**
     * Receiver of the dispatched call in most branches. In kind 6 it is the message string, and in
     * kind 26 it is the Callable to invoke.
     */
    public final Object target;

    /**
     * Second value for the branch. Kind 27 passes it unchanged as a result, so any object is
     * accepted there.
     */
    public final Object argument;

    /**
     * Parameters come in the order target, kind, argument, which differs from the order of the
     * field declarations.
     */
    public DispatchRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Flushes and releases the track, then opens the signal and decrements the shared count of
     * pending releases, even when flush or release throws.
     */
    private final void releaseTrack() {
        AudioTrack audioTrack = (AudioTrack) target;
        ReleaseSignal releasedSignal = (ReleaseSignal) argument;
        try {
            audioTrack.flush();
            audioTrack.release();
        } finally {
            // The signal is opened in the finally block, so a thread waiting on it is woken even
            // if release threw.
            releasedSignal.open();
            synchronized (AudioOutput.releaseLock) {
                // The last pending release shuts the shared executor down and clears it. For
                // example, a count of 1 drops to 0 and the executor is discarded, while a count of
                // 2 drops to 1 and the executor keeps running.
                if (--AudioOutput.pendingReleaseCount == 0) {
                    AudioOutput.releaseExecutor.shutdown();
                    AudioOutput.releaseExecutor = null;
                }
            }
        }
    }

    /**
     * Installs the value as the provider's delegate exactly once and hands it to the handler that
     * was waiting for it.
     */
    private final void provideOnce() {
        OneTimeProvider provider = (OneTimeProvider) target;
        ValueProvider value = (ValueProvider) argument;
        // A second call finds the delegate already replaced and throws, before any lock is taken.
        if (provider.delegate != OneTimeProvider.EMPTY) {
            throw new IllegalStateException("provide() can be called only once.");
        }
        PendingHandler handler;
        // Reading and clearing the handler and setting the delegate happen under the provider's
        // monitor, so code that synchronizes on the provider sees all three changes together.
        synchronized (provider) {
            handler = provider.handler;
            provider.handler = null;
            provider.delegate = value;
        }
        // The waiting handler is given the new provider outside the lock.
        handler.handle(value);
    }

    /**
     * Adds a provider to a collection that may not be filled yet. Before values exists, the
     * provider itself is kept in pending. Afterwards it is resolved with get, and the result goes
     * into values.
     */
    private final void addToCollection() {
        LazyCollection collection = (LazyCollection) target;
        ValueProvider provider = (ValueProvider) argument;
        Object item = provider;
        synchronized (collection) {
            Set set;
            if (collection.values == null) {
                set = collection.pending;
            } else {
                set = collection.values;
                // get runs while the collection's lock is held, so the resolution is ordered with
                // other synchronized updates to this collection.
                item = provider.get();
            }
            // Because the target is a set, adding an item that is already present has no effect.
            set.add(item);
        }
    }

    /**
     * Forwards a collection-default change from a bus event to the measurement bridge's client.
     * The entry's key is used only for a null check.
     */
    private final void dispatchEntry() {
        Map.Entry entry = (Map.Entry) target;
        BusEvent event = (BusEvent) argument;
        ((BridgeEventHandler) entry.getKey()).getClass();
        // The payload must be a CollectionDefaultChange, and its enabled flag is the only value
        // passed on.
        boolean enabled = ((CollectionDefaultChange) event.payload).enabled;
        // The class-wide lock guards the static bridge instance while it is read and used.
        synchronized (MeasurementBridge.class) {
            MeasurementBridge bridge = MeasurementBridge.instance;
            // Fails here if no bridge instance has been set.
            Guards.checkNotNull(bridge);
            m1_2 client = (m1_2) bridge.sdk.client;
            client.getClass();
            client.b(new y1_2(client, enabled));
            return;
        }
    }

    @Override
    public void run() {
        // Each branch returns after its work. Any kind without a case of its own falls to the
        // default branch.
        switch (kind) {
            case 0: {
                ComponentActivity owner = (ComponentActivity) target;
                OnBackPressedDispatcher dispatcher = (OnBackPressedDispatcher) argument;
                // checkNotNullParameter throws if either value is null, before the observer is
                // added.
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(dispatcher, "$dispatcher");
                ComponentActivity._access$addObserverForBackInvoker(owner, dispatcher);
                return;
            }
            case 1: {
                SerialTaskExecutor lock = (SerialTaskExecutor) target;
                Runnable task = (Runnable) argument;
                lock.getClass();
                try {
                    task.run();
                } finally {
                    lock.scheduleNext();
                }
                return;
            }
            case 2: {
                TypefaceListener listener = (TypefaceListener) target;
                Typeface typeface = (Typeface) argument;
                // Delivers the loaded typeface to the listener on whichever thread runs this task.
                listener.onTypefaceReady(typeface);
                return;
            }
            case 3: {
                r1_2 controller = (p_2) target;
                p1_2 operation = (p1_2) argument;
                // Both values are checked for null before the operation is handed on.
                Intrinsics.checkNotNullParameter(controller, "this$0");
                Intrinsics.checkNotNullParameter(operation, "$operation");
                controller.a(operation);
                return;
            }
            case 6: {
                String message = (String) target;
                FragmentViolation violation = (FragmentViolation) argument;
                Intrinsics.checkNotNullParameter(violation, "$violation");
                // The violation is logged with the message and then thrown, so the thread running
                // this ends with that exception unless a caller catches it.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + message, violation);
                throw violation;
            }
            case 7: {
                final ProfileInstallerInitializer initializer = (ProfileInstallerInitializer) target;
                final Context appContext = (Context) argument;
                initializer.getClass();
                // From API 28 an asynchronous handler on the main looper is used. Older versions
                // fall back to a plain handler on the main looper.
                final Handler handler =
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Handler.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // The delay is 5000 ms plus a random 0 to 999 ms, so a run lands between 5000 and
                // 5999 ms.
                int delay = 5000 + new Random().nextInt(1000);
                // The posted runnable receives the application context that was captured for this
                // task.
                handler.postDelayed(new ContextRunnable(appContext, 1), delay);
                return;
            }
            case 8: {
                LayoutChangeListener tracker = (LayoutChangeListener) target;
                LayoutInfo newLayoutInfo = (LayoutInfo) argument;
                Intrinsics.checkNotNullParameter(tracker, "this$0");
                Intrinsics.checkNotNullParameter(newLayoutInfo, "$newLayoutInfo");
                // The new layout info goes straight to the tracker's callback, unchanged.
                tracker.callback.accept(newLayoutInfo);
                return;
            }
            case 9: {
                EventStream sink = (EventStream) target;
                Map event = (Map) argument;
                Intrinsics.checkNotNullParameter(sink, "$sink");
                Intrinsics.checkNotNullParameter(event, "$event");
                // A new HashMap is sent, so later changes to the caller's map do not reach the
                // sink. The copy is shallow, so nested values are shared.
                sink.success(new HashMap<>(event));
                return;
            }
            case 10: {
                // Downloads task.url into the save directory. It resumes from the length of any
                // existing file, reports progress as it goes, and in finally resets the service's
                // per-download state and chooses what runs next.
                final DownloadForegroundService service = (DownloadForegroundService) target;
                final DownloadTask task = (DownloadTask) argument;
                Intrinsics.checkNotNullParameter(service, "this$0");
                Intrinsics.checkNotNullParameter(task, "$task");
                final File saveDir = new File(task.savePath);
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                final File file = new File(saveDir, task.fileName);
                long downloadedBytes = 0L;
                long total = 0L;
                // Length reported once the stream has been read to its end.
                long finalLength = 0L;
                boolean completed = false;
                boolean failed = false;
                try {
                    try {
                        if (file.exists()) {
                            // The length of an existing partial file becomes the starting offset.
                            // For example, 1,000,000 bytes already on disk gives an offset of
                            // 1,000,000.
                            downloadedBytes = file.length();
                        } else {
                            downloadedBytes = 0L;
                        }
                        // openConnection receives the current offset together with the URL.
                        HttpURLConnection conn = service.openConnection(downloadedBytes, task.url);
                        int code = conn.getResponseCode();
                        // HTTP 416 means the requested range lies past the end of the resource,
                        // and the code treats that as the file already being complete. The finally
                        // block still runs after this return.
                        if (code == 416) {
                            service.notifyCompleted(task, file.exists() ? file.length() : 0L);
                            return;
                        }
                        final long basePosition;
                        // A 200 reply carries the whole body, so writing it at the old offset
                        // would place duplicate data after the bytes already saved.
                        if (downloadedBytes > 0L && code == 200) {
                            // The server ignored the range request, so start over.
                            conn.disconnect();
                            if (file.exists()) {
                                file.delete();
                            }
                            conn = service.openConnection(0L, task.url);
                            code = conn.getResponseCode();
                            basePosition = 0L;
                        } else {
                            basePosition = downloadedBytes;
                        }
                        // Any status outside 2xx becomes an IOException, which the catch block
                        // below handles like other failures.
                        if ((code < 200 || code >= 300) && code != 206) {
                            throw new IOException("HTTP " + code);
                        }
                        RandomAccessFile outputFile = new RandomAccessFile(file, "rw");
                        // The open file and, below, the input stream are kept on the service so
                        // that its other methods can reach them.
                        service.outputFile = outputFile;
                        // A resumed download continues writing at basePosition. A fresh one
                        // truncates any leftover content to zero first.
                        if (basePosition > 0L) {
                            outputFile.seek(basePosition);
                        } else {
                            outputFile.setLength(0L);
                        }
                        final InputStream stream = conn.getInputStream();
                        service.inputStream = stream;
                        total = DownloadForegroundService.parseTotalLength(conn, basePosition);
                        downloadedBytes = basePosition;
                        long lastReportTime = SystemClock.elapsedRealtime();
                        byte[] buf = new byte[8192];
                        long lastReported = basePosition;
                        // Progress is reported after 262144 bytes (256 KiB) or 500 ms, whichever
                        // comes first. With 8192-byte reads, that is at most once every 32 full
                        // buffers.
                        long progressStepBytes = 262144L;
                        while (true) {
                            // stopReason is checked before each read, so a stop request set
                            // elsewhere ends the loop. It travels through the catch block as an
                            // InterruptedIOException.
                            String stopReason = service.stopReason;
                            if (stopReason != null) {
                                throw new InterruptedIOException(stopReason);
                            }
                            int read = stream.read(buf);
                            if (read == -1) {
                                break;
                            }
                            outputFile.write(buf, 0, read);
                            downloadedBytes += read;
                            long now = SystemClock.elapsedRealtime();
                            // startTime is overwritten with the time of every successful read.
                            service.startTime = now;
                            if ((downloadedBytes - lastReported) >= progressStepBytes || (now - lastReportTime) >= 500L) {
                                service.reportProgress(task, downloadedBytes, total);
                                lastReportTime = now;
                                lastReported = downloadedBytes;
                            }
                        }
                        // When the total length is unknown or zero, the bytes actually written are
                        // used instead. For example, a total of 0 with 5,242,880 bytes read gives
                        // a final length of 5,242,880.
                        finalLength = (total > 0L) ? total : downloadedBytes;
                        // completed is set before the final notifications, so the finally block
                        // can still chain to the next task even if those calls throw.
                        completed = true;
                        service.reportProgress(task, downloadedBytes, total);
                        service.notifyCompleted(task, finalLength);
                    } catch (Exception exception) {
                        // A stop request takes precedence. Without one, a timeout reason becomes
                        // the failure.
                        String reason = service.stopReason;
                        String failure = null;
                        if (reason == null) {
                            failure = service.checkTimeoutReason();
                            if (failure == null) {
                                // Wait until the download is stopped or a failure reason is reported.
                                while (service.stopReason == null && service.checkTimeoutReason() == null) {
                                    // Polls every 200 ms, and the thread stays here until one of
                                    // the two values appears.
                                    SystemClock.sleep(200L);
                                }
                                reason = service.stopReason;
                                if (reason == null) {
                                    failure = service.checkTimeoutReason();
                                } else {
                                    failure = null;
                                }
                            }
                        }
                        // A failure wins only when no stop reason was seen. If stopReason was set
                        // first, failure stays null and the stopped path is taken.
                        if (failure != null) {
                            Long notifiedId = service.timedOutTaskId;
                            failed = true;
                            // The failure is not announced again when timedOutTaskId already holds
                            // this task's id.
                            if (notifiedId == null || notifiedId.longValue() != task.id) {
                                service.notifyFailed(task, failure);
                            }
                        } else if (reason != null) {
                            // Reports the bytes written before the exception and the known total,
                            // along with the stop reason.
                            service.notifyStopped(task, downloadedBytes, total, reason);
                        }
                    }
                } finally {
                    // stopReason is read before the reset below clears it, because both the delete
                    // decision and the retry choice need it.
                    String stopReason = service.stopReason;
                    boolean deleting = Intrinsics.areEqual(stopReason, "delete");
                    service.cancelTimeoutCheck();
                    service.closeStreams();
                    HttpURLConnection connection = service.connection;
                    if (connection != null) {
                        connection.disconnect();
                    }
                    service.connection = null;
                    service.releaseWakeLock();
                    service.releaseWifiLock();
                    // Only a stop with the reason "delete" removes the partial file. Other stops
                    // keep it on disk, and its length becomes the offset the next time this task
                    // runs.
                    if (deleting && file.exists()) {
                        file.delete();
                    }
                    // These fields describe the single active download. Clearing them marks the
                    // service idle before any next task is started.
                    service.running = false;
                    service.currentTask = null;
                    service.stopReason = null;
                    service.errorMessage = null;
                    service.timedOutTaskId = null;
                    service.startTime = 0L;
                    if (failed) {
                        // Reached only when the catch block set failed.
                        service.updateStatus(3, task.id);
                    }
                    // A queued pending task takes priority. claimNextTask is consulted only when
                    // nothing is queued and this download completed.
                    DownloadTask next = service.pendingTask;
                    if (next == null && completed) {
                        next = service.claimNextTask(task.id, finalLength, task.savePath);
                    }
                    // pendingTask is cleared whether or not it was used, so a queued task starts
                    // at most one download.
                    service.pendingTask = null;
                    // After cleanup, another task runs if one is available. Otherwise a failure
                    // without a stop reason is retried, and anything else shows the waiting
                    // notification and schedules a stall check. A failed download with a pending
                    // task therefore starts that task instead of retrying.
                    if (next != null) {
                        service.startDownload(next);
                    } else if (failed && stopReason == null) {
                        service.startRetry(task);
                    } else {
                        service.showWaitingNotification();
                        service.scheduleStallCheck();
                    }
                }
                return;
            }
            case 11: {
                // Applies a playback update only once every pending operation it covers has been
                // acknowledged. Until then, updates only accumulate discontinuity and
                // play-when-ready reasons.
                PlayerImpl player = (PlayerImpl) target;
                PlaybackUpdate playerResult = (PlaybackUpdate) argument;
                // For example, 3 outstanding acks and an update carrying 2 leaves 1, so the state
                // is not applied yet. A later update carrying 1 brings the count to 0 and applies
                // it.
                int pendingOps = (player.pendingOperationAcks -= playerResult.operationAcks);
                if (playerResult.positionDiscontinuity) {
                    player.pendingDiscontinuityReason = playerResult.discontinuityReason;
                    player.pendingDiscontinuity = true;
                }
                if (playerResult.hasPlayWhenReadyChangeReason) {
                    player.pendingPlayWhenReadyChangeReason = playerResult.playWhenReadyChangeReason;
                }
                if (pendingOps == 0) {
                    MediaTimeline timeline = playerResult.playbackState.timeline;
                    // Going from a non-empty timeline to an empty one resets the masking window
                    // index and position.
                    if (!player.playbackState.timeline.isEmpty() && timeline.isEmpty()) {
                        player.maskingWindowIndex = -1;
                        player.maskingWindowPositionMs = 0L;
                    }
                    if (!timeline.isEmpty()) {
                        List timelines = Arrays.asList((((CompositeTimeline) timeline).timelines));
                        // The composite timeline must hold one child per source snapshot, and each
                        // child is stored into its snapshot by index.
                        Checks.checkState(timelines.size() == player.sourceSnapshots.size());
                        for (int i = 0; i < timelines.size(); i++) {
                            ((SourceSnapshot) player.sourceSnapshots.get(i)).timeline = (MediaTimeline) timelines.get(i);
                        }
                    }
                    long discontinuityPositionUs = -9223372036854775807L;
                    boolean playingPeriodChanged = false;
                    if (player.pendingDiscontinuity) {
                        // The period counts as changed when the period id differs, or when the new
                        // requested position differs from the current position.
                        playingPeriodChanged = !playerResult.playbackState.periodId.equals(player.playbackState.periodId)
                                || playerResult.playbackState.requestedPositionUs != player.playbackState.positionUs;
                        if (playingPeriodChanged) {
                            // For an empty timeline or an ad period, the requested position is
                            // used as it is. Otherwise the period's position in its window is
                            // added: requested 2,000,000 us with an offset of 500,000 us gives
                            // 2,500,000 us.
                            if (timeline.isEmpty() || playerResult.playbackState.periodId.isAd()) {
                                discontinuityPositionUs = playerResult.playbackState.requestedPositionUs;
                            } else {
                                PlaybackState newPlaybackState = playerResult.playbackState;
                                long requestedPositionUs = newPlaybackState.requestedPositionUs;
                                Object periodUid = newPlaybackState.periodId.uid;
                                PeriodInfo oldPeriod = player.period;
                                // fillPeriod is given the player's period object, and its
                                // positionInWindowUs is read right after the call.
                                timeline.fillPeriod(periodUid, oldPeriod);
                                discontinuityPositionUs = requestedPositionUs + oldPeriod.positionInWindowUs;
                            }
                        }
                    }
                    // The pending flag is cleared for every applied update, whether or not a
                    // discontinuity position was computed.
                    player.pendingDiscontinuity = false;
                    player.updatePlaybackState(playerResult.playbackState, 1, player.pendingPlayWhenReadyChangeReason, false,
                            playingPeriodChanged, player.pendingDiscontinuityReason, discontinuityPositionUs, -1);
                }
                return;
            }
            case 12: {
                PlaybackWorker playbackWorker = (PlaybackWorker) target;
                QueuedMessage message = (QueuedMessage) argument;
                playbackWorker.getClass();
                try {
                    // A PlaybackFailure is logged and rethrown unchecked, so it surfaces on the
                    // thread running this task.
                    PlaybackWorker.deliverMessage(message);
                } catch (PlaybackFailure e) {
                    PlayerLog.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                    throw new RuntimeException(e);
                }
                return;
            }
            case 13: {
                d5_2 eventDispatcher = (d5_2) target;
                String message = (String) argument;
                PlayerListener playerListener = (PlayerListener) eventDispatcher.c;
                AnalyticsHub analytics = (AnalyticsHub) playerListener.player.analytics;
                // The event stamp is taken once and used both as the send time and inside the
                // event, so the two agree.
                EventStamp eventTime = analytics.readingEventTime();
                analytics.sendEvent(eventTime, 1012, new StringEvent(eventTime, message, 1));
                return;
            }
            case 14: {
                releaseTrack();
                return;
            }
            case 15: {
                SessionReference reference = (SessionReference) target;
                MediaFormat format = (MediaFormat) argument;
                DrmManager drmSessionManager = reference.manager;
                // A session is acquired only while prepareCount is nonzero and the reference has
                // not been released. Otherwise the task does nothing.
                if (drmSessionManager.prepareCount != 0 && !reference.released) {
                    Looper playbackLooper = drmSessionManager.playbackLooper;
                    // getClass throws NullPointerException if the manager has no playback looper.
                    playbackLooper.getClass();
                    reference.session = drmSessionManager.acquireSession(playbackLooper, reference.eventDispatcher, format, false);
                    drmSessionManager.references.add(reference);
                }
                return;
            }
            case 16: {
                ProgressivePeriod mediaPeriod = (ProgressivePeriod) target;
                SeekIndex seekIndex = (SeekIndex) argument;
                // When icy headers are present, the given index is replaced by an unseekable one.
                // durationUs and isSeekable below are still read from the given index.
                mediaPeriod.seekIndex = (mediaPeriod.icyHeaders == null) ? seekIndex : new UnseekableIndex(-9223372036854775807L);
                mediaPeriod.durationUs = seekIndex.durationUs();
                // The period counts as live when its length is not known and the index reports the
                // duration value -9223372036854775807.
                mediaPeriod.live = !mediaPeriod.lengthKnown && seekIndex.durationUs() == -9223372036854775807L;
                mediaPeriod.dataType = mediaPeriod.live ? 7 : 1;
                mediaPeriod.listener.onSourceInfoRefreshed(mediaPeriod.durationUs, seekIndex.isSeekable(), mediaPeriod.live);
                // finishPrepare runs only on the first refresh. Later refreshes only update the
                // fields and notify the listener.
                if (!mediaPeriod.prepared) {
                    mediaPeriod.finishPrepare();
                }
                return;
            }
            case 17: {
                UriLoader loader = (UriLoader) target;
                Uri uri = (Uri) argument;
                // loading is cleared before load is called, so it reads false while load runs.
                loader.loading = false;
                loader.load(uri);
                return;
            }
            case 18: {
                NetworkTypeMonitor monitor = (NetworkTypeMonitor) target;
                NetworkTypeCallback callback = (NetworkTypeCallback) argument;
                // The monitor's network type is read when this task runs, not when it was created.
                callback.onNetworkTypeChanged(monitor.networkType());
                return;
            }
            case 19: {
                VideoEventDispatcher delegate = (VideoEventDispatcher) target;
                String decoderName = (String) argument;
                delegate.getClass();
                // Follows the same reporting path as kind 13, but with event id 1019 and a final
                // constructor argument of 0.
                AnalyticsHub analytics = (AnalyticsHub) ((PlayerListener) delegate.listener).player.analytics;
                EventStamp eventTime = analytics.readingEventTime();
                analytics.sendEvent(eventTime, 1019, new StringEvent(eventTime, decoderName, 0));
                return;
            }
            case 20: {
                VideoEventDispatcher delegate = (VideoEventDispatcher) target;
                VideoDimensions videoSize = (VideoDimensions) argument;
                delegate.getClass();
                PlayerImpl player = ((PlayerListener) delegate.listener).player;
                player.getClass();
                // The size is delivered through the player's listener set, not through the
                // analytics hub that kinds 19 and 21 use.
                ListenerEvent sizeEvent = new ListenerEvent(9, videoSize);
                player.listeners.sendEvent(25, sizeEvent);
                return;
            }
            case 21: {
                VideoEventDispatcher delegate = (VideoEventDispatcher) target;
                Exception error = (Exception) argument;
                delegate.getClass();
                AnalyticsHub analytics = (AnalyticsHub) ((PlayerListener) delegate.listener).player.analytics;
                EventStamp eventTime = analytics.readingEventTime();
                // The exception is wrapped in an ErrorEvent and recorded with the event time taken
                // just before.
                analytics.sendEvent(eventTime, 1030, new ErrorEvent(eventTime, error, 0));
                return;
            }
            case 22: {
                provideOnce();
                return;
            }
            case 23: {
                addToCollection();
                return;
            }
            case 24: {
                dispatchEntry();
                return;
            }
            case 25: {
                ThreadConfig config = (ThreadConfig) target;
                Runnable r = (Runnable) argument;
                // Priority and strict-mode policy are applied to the current thread before r runs
                // and stay in effect after it returns. A null policy leaves the thread's existing
                // policy unchanged.
                android.os.Process.setThreadPriority(config.priority);
                StrictMode.ThreadPolicy threadPolicy = config.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                r.run();
                return;
            }
            case 26: {
                Callable callable = (Callable) target;
                TaskHandle handle = (TaskHandle) argument;
                try {
                    // Any Exception from call rejects the future instead of propagating to the
                    // caller.
                    Object result = callable.call();
                    ResolvableResult future = (SettableTask) handle.future;
                    future.resolve(result);
                } catch (Exception e) {
                    ResolvableResult future = (SettableTask) handle.future;
                    future.reject(e);
                }
                return;
            }
            case 27: {
                // The argument is passed unchanged as the successful result of the reply's call.
                ResultReply reply = (ResultReply) target;
                ((CallResult) reply.result).success(argument);
                return;
            }
            case 28: {
                Worker worker = (Worker) target;
                Request params = (Request) argument;
                worker.getClass();
                // prepare runs before the request is attached and onStart runs after it, so
                // onStart sees worker.request already set.
                params.prepare.run();
                worker.request = params;
                worker.onStart.run();
                return;
            }
            default: {
                // Every kind without its own case reaches here and returns a finished worker to
                // the pool's idle set.
                WorkerPool pool = (WorkerPool) target;
                Worker worker = (Worker) argument;
                synchronized (pool) {
                    // The idle set is copied before the worker is added, so the loop below visits
                    // only workers that were idle beforehand.
                    HashSet idleWorkers = new HashSet<>((Set) pool.idle);
                    ((Set) pool.busy).remove(worker);
                    ((Set) pool.idle).add(worker);
                    Request request = worker.request;
                    SourceRef sourceRef;
                    // The key entry is kept only when the request's source resource is retained. A
                    // null request has no key, so nothing is removed in that case.
                    if (request == null || (sourceRef = request.source) == null || !((Resource) sourceRef.resource).isRetained()) {
                        Request current = worker.request;
                        if ((current != null ? current.key() : null) != null) {
                            Map byKey = (Map) pool.byKey;
                            Request latest = worker.request;
                            byKey.remove(latest != null ? latest.key() : null);
                        }
                    }
                    // The returning worker is offered work first, then each previously idle
                    // worker, all while the pool's lock is held.
                    pool.dispatch(worker);
                    for (Worker other : (HashSet<Worker>) idleWorkers) {
                        pool.dispatch(other);
                    }
                }
                return;
            }
        }
    }

}
