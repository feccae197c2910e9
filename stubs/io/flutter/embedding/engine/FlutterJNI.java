// Stand-in for Flutter's engine JNI bridge; only the methods DelayedAction calls.
package io.flutter.embedding.engine;

public class FlutterJNI {
    public boolean isAttached() {
        return false;
    }

    public void unregisterTexture(long textureId) {
    }
}
