// Stand-in for Flutter's reply to one method call: answers the caller with Flutter's envelope.
package g8;

import channels.BinaryMessenger;
import j9.p_2;

import java.util.Arrays;
import java.util.Collections;

public final class c_2 implements p_2 {
    private final BinaryMessenger.Reply reply;

    public c_2(BinaryMessenger.Reply reply) {
        this.reply = reply;
    }

    @Override
    public void success(Object result) {
        reply.reply(Collections.singletonList(result));
    }

    public void error(String code, String message, Object details) {
        reply.reply(Arrays.asList(code, message, details));
    }

    public void notImplemented() {
        reply.reply(null);
    }
}
