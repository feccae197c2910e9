// Stand-in for the Flutter engine (a host, not rebuilt): holds the plugin registry and its one
// messenger.
package engine;

import channels.BinaryMessenger;
import plugins.FlutterPluginRegistry;

public class FlutterEngine {
    public final FlutterPluginRegistry pluginRegistry = new FlutterPluginRegistry(new BinaryMessenger());
}
