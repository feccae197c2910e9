/*
 * Defines a protobuf-lite message with one int field, version_, backed by a default instance that
 * is registered at class load and returned by two identical static getters. k() answers the
 * runtime's numbered requests, and parseFrom decodes bytes using the default instance as the
 * template.
 */
package crypto.keyformat;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.Parser;
import com.google.crypto.tink.shaded.protobuf.RawMessageInfo;
import com.google.crypto.tink.shaded.protobuf.z_2;

public final class VersionMessage extends GeneratedMessageLite
{
    public static final int VERSION_FIELD_NUMBER = 1;

    private static final VersionMessage DEFAULT_INSTANCE = new VersionMessage();

    private int version_;

    /**
     * Both getters return the one shared object, so their results are the same reference.
     */
    public static VersionMessage defaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public static VersionMessage getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(VersionMessage.class, DEFAULT_INSTANCE);
    }

    public static VersionMessage parseFrom(ByteString protoData, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
    {
        return (VersionMessage) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, protoData, extensionRegistry);
    }

    // Answers the protobuf runtime's per-message requests, selected by number.
    @Override
    public final Object k(int method)
    {
        // The numbering matches KeySizeMessage.k: request 0 throws a NullPointerException, and
        // each other request is shifted down by one, so k(7) lands on case 6.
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
                RawMessageInfo objects = new RawMessageInfo(
                        DEFAULT_INSTANCE,
                        "",
                        new Object[]
                                {
                                    "version_"
                                }
                );
                return objects;
            }
            case 3:
                return new VersionMessage();
            case 4:
                return new VersionBuilder((BuilderAccess) null);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser p =
                        PARSER;

                // In this double-checked locking, the unlocked read skips synchronization once
                // PARSER is set, and the second read under the class lock stops two threads from
                // each installing a parser.
                if (p == null) {
                    synchronized (VersionMessage.class) {
                        p = PARSER;
                        if (p == null) {
                            PARSER =
                                    p = new z_2();
                        }
                    }
                }

                return p;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * This field is declared after k(), but it has no initializer, so it is null from class load
     * until the first parser request.
     */
    private static volatile Parser PARSER;
}
