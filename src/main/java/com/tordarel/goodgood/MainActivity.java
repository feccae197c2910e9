/*
 * Connects the Flutter engine to native code through two method channels and one event channel. At
 * creation, it reads a bundled JSON config and logs its channel code. configureFlutterEngine runs
 * the superclass setup, then registers handlers on the engine's messenger. onCreate wraps its
 * whole body, so any failure, checked or not, leaves through rethrow unchanged.
 */
package com.tordarel.goodgood;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import channels.MethodChannel;

import com.ryanheise.audioservice.AudioServiceActivity;

import engine.FlutterEngine;

import events.EventChannel;

import app.download.MethodChannelHandler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

import plugins.FlutterPluginRegistry;

import streams.EventStreamHandler;

public final class MainActivity extends AudioServiceActivity {

    public static final int DEFAULT_INDEX = 0;

    public final String nativeChannelName = "com.fruitpie.native_code";
    public final String controlChannelName = "com.fruitpie.download/control";
    public final String eventChannelName = "com.fruitpie.download/events";

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        // Setup method channels
        FlutterPluginRegistry registry = flutterEngine.pluginRegistry;

        // Both method channels use the same handler class. The integer argument, 0 here and 1
        // below, is the only difference between the two registrations.
        new MethodChannel(registry.messenger, nativeChannelName)
                .setMethodCallHandler(new MethodChannelHandler(this, 0));

        new MethodChannel(registry.messenger, controlChannelName)
                .setMethodCallHandler(new MethodChannelHandler(this, 1));

        // Setup event channel
        new EventChannel(registry.messenger, eventChannelName)
                .setStreamHandler(new EventStreamHandler());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // Read the JSON file from the assets directory
            StringBuilder jsonContent = new StringBuilder();
            // A read failure is printed and leaves an empty object, so the default code is used.
            try {
                AssetManager assetManager = this.getAssets();
                InputStream inputStream = assetManager
                        .open("flutter_assets/assets/configs/app_config.json");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // Lines are joined without separators. JSON parsing tolerates this because
                // newlines are only whitespace between tokens.
                while ((line = reader.readLine()) != null) {
                    jsonContent.append(line);
                }
                reader.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // This discards whatever was read before the failure, so a half-read file never
                // reaches the parser.
                jsonContent.replace(0, jsonContent.length(), "{}");
            }
            // Get the "channel_code" value
            String jsonString = jsonContent.toString();
            // A file that reads fully but is malformed still throws JSONException here, and the
            // outer catch passes it on.
            JSONObject jsonObject = new JSONObject(jsonString);
            String code = jsonObject.optString("channel_code", "default_value");
            Log.d("channelCode", "Config: " + code + " " + code + " ==");
        } catch (Throwable e) {
            // Declaring a RuntimeException return lets this be written as a throw, which marks the
            // path as ending.
            throw rethrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable leaves as is.
        throw (T) thrown;
    }
}
