// Stand-in for Flutter's EventChannel: Dart's "listen" call opens a sink that sends each event to
// the Dart side as a one-item list; after "cancel" that sink sends nothing more.
package events;

import channels.BinaryMessenger;
import channels.EventStream;
import channels.MethodCall;

import java.util.Collections;

public class EventChannel {
    public interface StreamHandler {
        void onListen(Object arguments, EventStream events);

        void onCancel(Object arguments);
    }

    private final BinaryMessenger messenger;
    private final String name;
    private Sink activeSink;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = (MethodCall) message;
            if ("listen".equals(call.method)) {
                activeSink = new Sink();
                handler.onListen(call.arguments, activeSink);
            } else if ("cancel".equals(call.method)) {
                activeSink = null;
                handler.onCancel(call.arguments);
            } else {
                reply.reply(null);
                return;
            }
            reply.reply(Collections.singletonList(null));
        });
    }

    private final class Sink implements EventStream {
        @Override
        public void success(Object event) {
            if (activeSink == this) messenger.send(name, Collections.singletonList(event));
        }
    }
}
