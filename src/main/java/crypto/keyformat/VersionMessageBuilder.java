/*
 * Protobuf-lite builder with no field setters; the constructor passes the given message to
 * GeneratedMessageLite.Builder, and a() returns the inherited field a.
 */
package crypto.keyformat;

import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;

public final class VersionMessageBuilder extends GeneratedMessageLite.Builder implements
        MessageLiteOrBuilder {
    @Override
    public final GeneratedMessageLite a() {
        return a;
    }

    @Override
    public final Object clone() {
        return d_4();
    }

    public VersionMessageBuilder(GeneratedMessageLite instance) {
        super(instance);
    }
}
