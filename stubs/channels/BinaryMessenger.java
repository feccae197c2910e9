// Stand-in for the Flutter engine's messenger: plain and in-process, with no Dart VM behind it.
// Messages are Java objects (a MethodCall for a call); a reply is Flutter's envelope: a
// one-item list for success, [code, message, details] for an error, null for not-implemented.
package channels;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    public interface MessageHandler {
        void onMessage(Object message, Reply reply);
    }

    public interface Reply {
        void reply(Object reply);
    }

    private final Map<String, MessageHandler> platformHandlers = new HashMap<>();
    private final Map<String, MessageHandler> dartHandlers = new HashMap<>();

    public void setMessageHandler(String channel, MessageHandler handler) {
        platformHandlers.put(channel, handler);
    }

    // The Dart side's listener for what the platform sends on a channel.
    public void setDartHandler(String channel, MessageHandler handler) {
        dartHandlers.put(channel, handler);
    }

    // Platform to Dart.
    public void send(String channel, Object message) {
        MessageHandler handler = dartHandlers.get(channel);
        if (handler != null) handler.onMessage(message, null);
    }

    // Dart to platform: a channel with no handler answers null, as the engine does.
    public void handleMessageFromDart(String channel, Object message, Reply reply) {
        MessageHandler handler = platformHandlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }
}
