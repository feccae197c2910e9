/*
 * Drives the app by hand instead of asserting anything: AppHarness starts the activity and engine,
 * each usable line of the calls file becomes one channel call with its JSON arguments converted by
 * toMap and toJava, and every reply and event is printed before the run waits for the download
 * service to go idle.
 */
package com.tordarel.goodgood;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app and sends the channel calls of the file named by -Dcalls, one a line:
 * "channel method {json arguments}". Prints each answer and every download event, then waits
 * (at most two minutes) until the download service has nothing left to do.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        AppHarness harness = new AppHarness();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("channelCode")) {
            System.out.println("log channelCode: " + item.msg);
        }
        // Replaces the harness's collector, so events are printed as they arrive and
        // harness.events stays empty.
        harness.messenger.setDartHandler(AppHarness.EVENTS,
                (message, reply) -> System.out.println("event " + ((List<?>) message).get(0)));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // The limit of 3 keeps spaces inside the JSON: the line C m {"a": 1, "b": 2} gives C,
            // m and the whole object.
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length < 2) continue;
            Map<String, Object> arguments = parts.length == 3 ? toMap(new JSONObject(parts[2])) : null;
            List<?> answer = harness.call(parts[0], parts[1], arguments);
            // A one-element envelope is a success value, a longer one is an error code and
            // message, and null means not implemented.
            System.out.println(parts[1] + " -> " + (answer == null ? "not implemented"
                    : answer.size() == 1 ? "success " + answer.get(0)
                    : "error " + answer.get(0) + ": " + answer.get(1)));
        }
        // Following real time lets delayed looper tasks such as retries fire as they would on a
        // device; the wait gives up after two minutes.
        harness.await(harness::serviceIdle, true, 120_000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) return toMap((JSONObject) json);
        if (json instanceof JSONArray) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(toJava(((JSONArray) json).get(i)));
            return list;
        }
        // JSONObject.NULL becomes Java null; other values pass through unchanged.
        return json == JSONObject.NULL ? null : json;
    }

    private static Map<String, Object> toMap(JSONObject object) throws Exception {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toJava(object.get(key)));
        }
        return map;
    }
}
