/*
 * Defines a protobuf-lite message with two int fields, keySize_ and version_, and one shared
 * default instance that is registered with the runtime when the class loads. The runtime drives it
 * through k(), which returns field metadata, new instances, builders and a lazily created shared
 * parser. parseFrom decodes bytes against the default instance, and setKeySize writes straight
 * into an existing message.
 */
package crypto.keyformat;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.Parser;
import com.google.crypto.tink.shaded.protobuf.RawMessageInfo;
import com.google.crypto.tink.shaded.protobuf.z_2;

public final class KeySizeMessage extends GeneratedMessageLite
{
    public static final int KEY_SIZE_FIELD_NUMBER = 2;
    public static final int VERSION_FIELD_NUMBER = 3;

    /**
     * This is created before the static block below runs, so the registration there never receives
     * null.
     */
    private static final KeySizeMessage DEFAULT_INSTANCE = new KeySizeMessage();

    private int keySize_;

    private int version_;

    /**
     * This stays null until the first parser request in k(); volatile lets the double-checked
     * locking there publish a fully built parser to other threads.
     */
    private static volatile Parser PARSER;

    static {
        GeneratedMessageLite.registerDefaultInstance(KeySizeMessage.class, DEFAULT_INSTANCE);
    }

    public static KeySizeMessageBuilder newBuilder()
    {
        return (KeySizeMessageBuilder) DEFAULT_INSTANCE.j();
    }

    public static KeySizeMessage parseFrom(ByteString protoData, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
    {
        return (KeySizeMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, protoData, extensionRegistry);
    }

    /**
     * This changes the given instance in place rather than going through a builder, so every
     * holder of that object sees the new size, including holders of DEFAULT_INSTANCE if it is the
     * one passed.
     */
    public static void setKeySize(KeySizeMessage ks_m, int ks)
    {
        ks_m.keySize_ = ks;
    }

    // Answers the protobuf runtime's per-message requests, selected by number.
    @Override
    public final Object k(int method)
    {
        // Request 0 has no answer; throw null raises a NullPointerException.
        if (method == 0) {
            throw null;
        }
        switch (method - 1)
        {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
            {
                // Field names are listed in declaration order, keySize_ then version_; k(3)
                // reaches this point through case 2.
                RawMessageInfo objects = new RawMessageInfo(
                        DEFAULT_INSTANCE,
                        "",
                        new Object[]
                                {
                                    "keySize_",
                                    "version_"
                                }
                );
                return objects;
            }
            case 3:
                return new KeySizeMessage();
            case 4:
                return new KeySizeMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser parser =
                        PARSER;

                if (parser == null) {
                    synchronized (KeySizeMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER =
                                    parser = new z_2();
                        }
                    }
                }

                return parser;
            default:
                // Requests above 7, and negative ones, end up here.
                throw new UnsupportedOperationException();
        }
    }

    /**
     * This returns 0 until setKeySize stores a value, because the field starts at the int default.
     */
    public final int getKeySize()
    {
        return this.keySize_;
    }
}
