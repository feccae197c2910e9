/*
 * Runs the download service end to end against a JDK HttpServer on a free local port. The server
 * sends one fixed random body through routes that honour Range, ignore it, return 404, trickle
 * data or never answer. Tests start and cancel downloads through the control channel via
 * AppHarness, so every service intent reaches one DownloadForegroundService, and they check the
 * written files, the collected events, notifications and the stored queue. Waits never move the
 * main looper clock, so retries, timeouts and the idle stop run only when advance() moves it.
 */
package com.tordarel.goodgood;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.download.DownloadTask;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final byte[] BODY = new byte[300_000];

    static {
        // A fixed seed gives the same random body on every run, so a wrong offset shows up in byte
        // comparisons and failures reproduce.
        new Random(7).nextBytes(BODY);
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each /stall request holds on this until tearDown counts it down, so stalled handler threads
     * end at once rather than after 60 seconds.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * The Range header of each /file request in arrival order, with null when absent; other routes
     * record nothing.
     */
    private final List<String> ranges = new ArrayList<>();
    private HttpServer server;
    private String base;
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Without an executor HttpServer runs handlers on its one dispatcher thread, so a blocked
        // /slow or /stall handler would hold up every other request.
        server.setExecutor(Executors.newCachedThreadPool());
        // Honours "Range: bytes=N-" with 206, or 416 past the end.
        server.createContext("/file", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // Non-digits are stripped, so bytes=1000- gives 1000; with no header the body starts
            // at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // For example, bytes=300000- asks past the last byte, as a resume of an already
            // finished file does.
            if (from >= BODY.length) {
                exchange.sendResponseHeaders(416, -1);
            } else {
                if (range != null) {
                    exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (BODY.length - 1) + "/" + BODY.length);
                }
                // The declared length is what remains: 299,000 bytes from offset 1000, or all
                // 300,000 bytes for a 200.
                exchange.sendResponseHeaders(range == null ? 200 : 206, BODY.length - from);
                exchange.getResponseBody().write(BODY, from, BODY.length - from);
            }
            exchange.close();
        });
        // Always the whole body with a 200, whatever Range asks, so a client that was resuming
        // must rewrite the file.
        server.createContext("/full", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            exchange.getResponseBody().write(BODY);
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        // A kilobyte every 20 ms until the client goes away.
        server.createContext("/slow", exchange -> {
            // The full million bytes would take about 20 seconds, as long as each wait's bound, so
            // a /slow download is still running while a test acts on it.
            exchange.sendResponseHeaders(200, 1_000_000);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 1000; i++) {
                    out.write(BODY, 0, 1000);
                    out.flush();
                    Thread.sleep(20);
                }
            } catch (Exception gone) {
            }
            exchange.close();
        });
        // No answer until the test ends.
        server.createContext("/stall", exchange -> {
            try {
                // Never sends headers, so the download can end only through the service's own
                // timeout or through tearDown.
                release.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        // Released before stopping, so blocked /stall handlers return.
        release.countDown();
        server.stop(0);
    }

    private List<?> start(long id, String path, String fileName, boolean replaceCurrent) {
        Map<String, Object> arguments = new HashMap<>();
        // The long boxes to Long, which event() relies on when it compares ids with equals.
        arguments.put("id", id);
        arguments.put("title", "clip " + id);
        arguments.put("url", base + path);
        arguments.put("savePath", folder.getRoot().getPath());
        arguments.put("fileName", fileName);
        arguments.put("replaceCurrent", replaceCurrent);
        return app.call(AppHarness.CONTROL, "startDownload", arguments);
    }

    private void cancel(long id, String reason) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("id", id);
        arguments.put("reason", reason);
        app.call(AppHarness.CONTROL, "cancelDownload", arguments);
    }

    /** A START that reaches the service directly, with none of its extras. */
    private void startWithoutArguments() {
        // Start id 2, bypassing the channel; app.service must already exist, so callers use this
        // only after a download has created the service.
        app.service.onStartCommand(new Intent("com.fruitpie.download.action.START"), 0, 2);
    }

    private Map<?, ?> event(long id, String status) {
        for (Map<?, ?> event : new ArrayList<>(app.events)) {
            // An id boxed as Integer would not equal the Long, so events must carry their ids as
            // Long.
            if (event.get("id").equals(id) && event.get("status").equals(status)) return event;
        }
        return null;
    }

    private void awaitEvent(long id, String status) throws InterruptedException {
        // The wait is bounded by 20 s of real time and never moves the looper clock, so no delayed
        // task fires while waiting.
        assertTrue(status + " for " + id, app.await(() -> event(id, status) != null, false, 20_000));
    }

    private void awaitIdle() throws InterruptedException {
        assertTrue(app.await(app::serviceIdle, false, 20_000));
    }

    private File file(String name) {
        return new File(folder.getRoot(), name);
    }

    private void advance(long ms) {
        // The clock moves by ms and every task due within that span runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private DownloadForegroundService newService() {
        // Built before any START so a test can seed the queue; deliverServiceIntents reuses it
        // because it builds a service only while none is set.
        app.service = Robolectric.buildService(DownloadForegroundService.class).create().get();
        return app.service;
    }

    private Map<Long, JSONObject> queue() {
        // Collectors.toMap throws IllegalStateException on a duplicate id.
        return app.service.loadQueue().stream().collect(Collectors.toMap(item -> item.optLong("id"), item -> item));
    }

    @Test
    public void downloadWritesTheFileAndReportsEventsOnTheMainThread() throws Exception {
        List<Thread> threads = new ArrayList<>();
        app.messenger.setDartHandler(AppHarness.EVENTS, (message, reply) -> {
            threads.add(Thread.currentThread());
            app.events.add((Map<?, ?>) ((List<?>) message).get(0));
        });
        assertEquals(Arrays.asList(true), start(1, "/file", "a.mp4", false));
        awaitEvent(1, "completed");
        assertArrayEquals(BODY, Files.readAllBytes(file("a.mp4").toPath()));
        assertEquals("started", app.events.get(0).get("status"));
        // completed is the last event, so the one before it is the final progress report, with all
        // bytes counted.
        Map<?, ?> lastProgress = app.events.get(app.events.size() - 2);
        assertEquals("progress", lastProgress.get("status"));
        assertEquals((long) BODY.length, lastProgress.get("current"));
        assertEquals((long) BODY.length, event(1, "completed").get("total"));
        for (Thread thread : threads) assertEquals(Looper.getMainLooper().getThread(), thread);
        assertNotNull(app.app.getSystemService(NotificationManager.class).getNotificationChannel("fruitpie_download_channel"));
    }

    @Test
    public void invalidDownloadArgumentsStartNothing() {
        // An id of 0 and an empty file name are both rejected before any service intent is sent,
        // so no service is built.
        assertEquals("INVALID_ARGUMENTS", start(0, "/file", "a.mp4", false).get(0));
        assertEquals("INVALID_ARGUMENTS", start(1, "/file", "", false).get(0));
        assertNull(app.service);

        start(1, "/slow", "a.mp4", false);
        // A START without extras must neither stop the service nor disturb the download already
        // running.
        startWithoutArguments();
        assertFalse(shadowOf(app.service).isStoppedBySelf());
        assertTrue(app.service.running);
    }

    @Test
    public void partialFileResumesRestartsOnA200AndCountsA416AsComplete() throws Exception {
        // A 1000-byte prefix of the body, so the request asks for bytes=1000- and the rest is
        // appended.
        Files.write(file("a.mp4").toPath(), Arrays.copyOf(BODY, 1000));
        start(1, "/file", "a.mp4", false);
        awaitEvent(1, "completed");
        assertEquals("bytes=1000-", ranges.get(0));
        assertArrayEquals(BODY, Files.readAllBytes(file("a.mp4").toPath()));

        // The file holds 5000 zero bytes and /full answers 200, so the file must be rewritten from
        // the start; appending would leave 305,000 bytes.
        Files.write(file("b.mp4").toPath(), new byte[5000]);
        start(2, "/full", "b.mp4", false);
        awaitEvent(2, "completed");
        assertArrayEquals(BODY, Files.readAllBytes(file("b.mp4").toPath()));

        // a.mp4 is complete, so the request asks from byte 300,000 and gets a 416, which counts as
        // complete; /full requests went unrecorded, hence index 1.
        start(3, "/file", "a.mp4", false);
        awaitEvent(3, "completed");
        assertEquals("bytes=" + BODY.length + "-", ranges.get(1));
        assertEquals((long) BODY.length, event(3, "completed").get("current"));
    }

    @Test
    public void completedDownloadStartsTheNextQueuedItem() throws Exception {
        // Item 2 waits with status 0 and has a url_path, plus an author and title that shape its
        // file name.
        newService().saveQueue(new ArrayList<>(Arrays.asList(
                new JSONObject().put("id", 1).put("raw_status", 1),
                new JSONObject().put("id", 2).put("raw_status", 0).put("type", 1).put("author", "A")
                        .put("title", "My Clip").put("url_path", base + "/file"))));
        start(1, "/file", "a.mp4", false);
        awaitEvent(2, "completed");
        // Author A in brackets, an underscore, then the title with its space removed.
        assertArrayEquals(BODY, Files.readAllBytes(file("[A]_MyClip.mp4").toPath()));
        JSONObject first = queue().get(1L);
        assertEquals(4, first.getInt("raw_status"));
        assertEquals(BODY.length, first.getLong("total_size"));
    }

    @Test
    public void startDuringADownloadWaitsAndReplaceCurrentStopsTheRunningOne() throws Exception {
        start(1, "/slow", "a.mp4", false);
        // A start while another download runs is held as the pending task.
        start(2, "/file", "b.mp4", false);
        assertEquals(2, app.service.pendingTask.id);
        assertTrue(app.service.running);

        // Stops id 1 with reason replace; the pending id 2 still has not started once id 3
        // completes.
        start(3, "/file", "c.mp4", true);
        awaitEvent(3, "completed");
        assertEquals("replace", event(1, "stopped").get("reason"));
        assertArrayEquals(BODY, Files.readAllBytes(file("c.mp4").toPath()));
        assertNull(event(2, "started"));
    }

    @Test
    public void cancelWithDeleteStopsTheDownloadAndRemovesItsFile() throws Exception {
        start(1, "/slow", "a.mp4", false);
        // Waiting for bytes on disk makes the cancel land in the middle of the transfer.
        assertTrue(app.await(() -> file("a.mp4").length() > 0, false, 20_000));
        cancel(1, "delete");
        awaitEvent(1, "stopped");
        assertEquals("delete", event(1, "stopped").get("reason"));
        awaitIdle();
        assertFalse(file("a.mp4").exists());
    }

    @Test
    public void httpErrorFailsAfterTheTimeoutAndRetriesThreeSecondsLater() throws Exception {
        newService().saveQueue(new ArrayList<>(Arrays.asList(new JSONObject().put("id", 1).put("raw_status", 0))));
        start(1, "/missing", "a.mp4", false);
        awaitEvent(1, "failed");
        assertEquals("下载超时", event(1, "failed").get("error"));
        // The retry is held but has not fired, because the looper clock has not moved.
        assertTrue(app.await(() -> app.service.retryRunnable != null && !app.service.running, false, 20_000));
        assertEquals(3, queue().get(1L).getInt("raw_status"));
        assertEquals("下载失败", shadowOf(app.app.getSystemService(NotificationManager.class))
                .getNotification(31001).extras.getString("android.title"));

        int events = app.events.size();
        // Advancing 3000 ms fires the retry, whose first event is a new started.
        advance(3000);
        assertEquals("started", app.events.get(events).get("status"));
    }

    @Test
    public void cancelDropsAWaitingRetry() throws Exception {
        start(1, "/missing", "a.mp4", false);
        awaitEvent(1, "failed");
        assertTrue(app.await(() -> app.service.retryRunnable != null && !app.service.running, false, 20_000));
        startWithoutArguments();
        assertFalse(shadowOf(app.service).isStoppedBySelf());
        cancel(1, "cancel");
        // Cancelling drops the waiting retry at once, so advancing 3 s adds no events.
        assertNull(app.service.retryRunnable);
        int events = app.events.size();
        advance(3000);
        assertEquals(events, app.events.size());
    }

    @Test
    public void stalledTransferFailsOnceAfterTheTimeout() throws Exception {
        start(1, "/stall", "a.mp4", false);
        assertTrue(app.await(() -> app.service.connection != null, false, 20_000));
        // Nine 2-second steps move the looper clock to 18 s.
        for (int i = 0; i < 9; i++) advance(2000);
        awaitEvent(1, "failed");
        assertTrue(app.await(() -> !app.service.running, false, 20_000));
        // The retry is due 3 s after the timeout at 16 s, so at 18.5 s it still waits.
        advance(500);
        assertEquals(1, app.events.stream().filter(e -> e.get("status").equals("failed")).count());
        assertNotNull(app.service.retryRunnable);
    }

    @Test
    public void idleServiceShowsTheWaitingNotificationAndStops() throws Exception {
        start(1, "/file", "a.mp4", false);
        awaitEvent(1, "completed");
        awaitIdle();
        assertEquals("等待下一个下载任务", shadowOf(app.app.getSystemService(NotificationManager.class))
                .getNotification(31001).extras.getString("android.title"));
        // The idle service stays up until 5 s of looper time pass.
        assertFalse(shadowOf(app.service).isStoppedBySelf());
        advance(5000);
        assertTrue(shadowOf(app.service).isStoppedBySelf());
    }

    @Test
    public void noEventsAfterTheListenerCancels() throws Exception {
        app.call(AppHarness.EVENTS, "cancel", null);
        start(1, "/file", "a.mp4", false);
        // The test waits on the file's length because no completed event will arrive.
        assertTrue(app.await(() -> file("a.mp4").length() == BODY.length, false, 20_000));
        awaitIdle();
        assertTrue(app.events.isEmpty());
    }

    private static long total(String contentRange, long length, int code, long offset) throws Exception {
        // A fake connection that answers with the given Content-Range, length and code; connect
        // does nothing, so no request is made.
        return DownloadForegroundService.parseTotalLength(new HttpURLConnection(new URL("http://127.0.0.1/")) {
            @Override
            public String getHeaderField(String name) {
                return "Content-Range".equals(name) ? contentRange : null;
            }

            @Override
            public long getContentLengthLong() {
                return length;
            }

            @Override
            public int getResponseCode() {
                return code;
            }

            @Override
            public void connect() {
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }
        }, offset);
    }

    @Test
    public void totalLengthPrefersContentRangeAndAddsTheOffsetOnlyFor206() throws Exception {
        // The total after the slash wins over length plus offset.
        assertEquals(1000, total("bytes 100-199/1000", 100, 206, 100));
        // An unknown total, *, falls back to the content length of 10.
        assertEquals(10, total("bytes 0-9/*", 10, 200, 0));
        // With no header on a 206, the 900 remaining bytes plus the offset of 100 give 1000.
        assertEquals(1000, total(null, 900, 206, 100));
        // A 200 ignores the offset, since the body is the whole file.
        assertEquals(900, total(null, 900, 200, 100));
        assertEquals(0, total(null, -1, 200, 0));
    }

    @Test
    public void claimNextTaskNamesFilesAndMovesStatuses() throws Exception {
        DownloadForegroundService service = newService();
        service.saveQueue(new ArrayList<>(Arrays.asList(
                new JSONObject().put("id", 1).put("raw_status", 1),
                new JSONObject().put("id", 2).put("raw_status", 0),
                new JSONObject().put("id", 3).put("raw_status", 0).put("love_number", "12")
                        .put("title", "a/b c").put("url_path", "u3"),
                new JSONObject().put("id", 4).put("raw_status", 0).put("disk_name", "x").put("url_path", "u4"))));

        // Item 2, which has no url_path, is passed over, and item 3 is claimed.
        DownloadTask next = service.claimNextTask(1, 0, "/save");
        assertEquals(3, next.id);
        // The love_number, an underscore, and the title with / turned into - and the space
        // removed.
        assertEquals("12_a-bc.mp4", next.fileName);
        assertEquals("/save", next.savePath);
        Map<Long, JSONObject> queue = queue();
        assertEquals(4, queue.get(1L).getInt("raw_status"));
        assertFalse(queue.get(1L).has("total_size"));
        assertEquals(0, queue.get(2L).getInt("raw_status"));
        assertEquals(1, queue.get(3L).getInt("raw_status"));

        // Finishing id 3 with 50 stores 50 as its current_size; item 4 is named from its
        // disk_name.
        assertEquals("x.mp4", service.claimNextTask(3, 50, "/save").fileName);
        assertEquals(50, queue().get(3L).getLong("current_size"));
        assertNull(service.claimNextTask(4, 0, "/save"));
    }

    @Test
    public void queueWithoutThePrefixLoadsEmpty() {
        DownloadForegroundService service = newService();
        // The value lacks the prefix loadQueue expects, so it loads as an empty list rather than
        // failing.
        service.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("flutter.downloadList", "not a stored list").commit();
        assertTrue(service.loadQueue().isEmpty());
    }
}
