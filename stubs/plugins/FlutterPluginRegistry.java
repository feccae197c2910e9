// Stand-in for the Flutter engine's plugin registry: gives the engine's messenger.
package plugins;

import channels.BinaryMessenger;

public class FlutterPluginRegistry {
    public final BinaryMessenger messenger;

    public FlutterPluginRegistry(BinaryMessenger messenger) {
        this.messenger = messenger;
    }
}
