// Stand-in for Flutter's reply to one method call: answers the caller with Flutter's envelope.
package channels;

import java.util.Arrays;
import java.util.Collections;

public final class EnvelopeResult implements CallResult {
    private final BinaryMessenger.Reply reply;

    public EnvelopeResult(BinaryMessenger.Reply reply) {
        this.reply = reply;
    }

    @Override
    public void success(Object result) {
        reply.reply(Collections.singletonList(result));
    }

    @Override
    public void error(String code, String message, Object details) {
        reply.reply(Arrays.asList(code, message, details));
    }

    @Override
    public void notImplemented() {
        reply.reply(null);
    }
}
