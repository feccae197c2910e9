// Stand-in for the audio_service plugin's Flutter activity: creates the engine in onCreate and
// calls configureFlutterEngine, as the real embedding does.
package com.ryanheise.audioservice;

import android.app.Activity;
import android.os.Bundle;

import engine.FlutterEngine;

public class AudioServiceActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine();
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
