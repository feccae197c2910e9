// Stand-in for Flutter's MethodChannel: hands each call arriving on its name to the handler.
package channels;

import g8.c_2;
import j9.MethodCall;
import j9.o_2;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(o_2 handler) {
        messenger.setMessageHandler(name,
                (message, reply) -> handler.onMethodCall((MethodCall) message, new c_2(reply)));
    }
}
