package com.tordarel.goodgood;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import channels.BinaryMessenger;
import channels.MethodCall;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Starts the app as Android and Flutter would and plays the Dart side and Android's service
 * delivery: calls go through the engine's messenger, events are collected, and every service
 * intent that the app starts goes to one DownloadForegroundService.
 */
public class AppHarness {
    public static final String NATIVE = "com.fruitpie.native_code";
    public static final String CONTROL = "com.fruitpie.download/control";
    public static final String EVENTS = "com.fruitpie.download/events";

    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    public final Application app = activity.getApplication();
    public final BinaryMessenger messenger = activity.getFlutterEngine().pluginRegistry.messenger;
    public final List<Map<?, ?>> events = new ArrayList<>();
    public DownloadForegroundService service;

    public AppHarness() {
        messenger.setDartHandler(EVENTS, (message, reply) -> events.add((Map<?, ?>) ((List<?>) message).get(0)));
        call(EVENTS, "listen", null);
    }

    /** Flutter's reply envelope: [value], [code, message, details], or null for not-implemented. */
    public List<?> call(String channel, String method, Map<String, ?> arguments) {
        List<?>[] answer = new List<?>[1];
        messenger.handleMessageFromDart(channel, new MethodCall(method, arguments), reply -> answer[0] = (List<?>) reply);
        deliverServiceIntents();
        return answer[0];
    }

    public void deliverServiceIntents() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(DownloadForegroundService.class).create().get();
            }
            service.onStartCommand(intent, 0, 1);
        }
    }

    public boolean serviceIdle() {
        DownloadForegroundService s = service;
        return s == null || (!s.running && s.currentTask == null && s.pendingTask == null && s.retryRunnable == null);
    }

    /**
     * Runs the main looper until the condition holds on two ticks in a row, at most boundMs of real
     * time. With followRealTime the looper's clock advances by the real time that passed.
     */
    public boolean await(BooleanSupplier condition, boolean followRealTime, long boundMs) throws InterruptedException {
        long start = System.nanoTime();
        long last = start;
        int held = 0;
        while (System.nanoTime() - start < boundMs * 1_000_000L) {
            deliverServiceIntents();
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(followRealTime ? now - last : 0));
            last = now;
            held = condition.getAsBoolean() ? held + 1 : 0;
            if (held == 2) return true;
            Thread.sleep(10);
        }
        return false;
    }
}
