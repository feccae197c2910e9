// Stand-in for Flutter's MethodChannel: hands each call arriving on its name to the handler.
package channels;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name,
                (message, reply) -> handler.onMethodCall((MethodCall) message, new EnvelopeResult(reply)));
    }
}
