/*
 * Combines a keyed set of MAC primitives into one authenticator. compute tags data with the
 * primary key and puts that key's identifier in front of the tag. verify splits off the first five
 * bytes as a prefix to choose matching keys, then falls back to raw-prefix keys using the whole
 * tag. LEGACY keys authenticate the data with MacPrimitives.legacySuffix appended.
 */
package app.webview;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;

import proto.PrefixType;

import logging.EventLogger;

public final class PrimitiveMac implements crypto.MessageAuthenticator {
    public final primitives.KeyedSet primitiveSet;
    public final EventLogger computeMonitor;
    public final EventLogger verifyMonitor;

    public PrimitiveMac(primitives.KeyedSet keyedSet) {
        this.primitiveSet = keyedSet;
        // A keyset with annotations leads to a monitoring client lookup, and
        // Registry.defaultClient is used when no client is registered.
        boolean hasAnnotations = !((keyset.Annotations) keyedSet.annotations).entries.isEmpty();
        // Both monitors use the no-op logger.
        EventLogger logger = monitoring.Monitors.doNothingLogger;
        if (hasAnnotations) {
            monitoring.Client registeredClient = (monitoring.Client) monitoring.Registry.instance.clientRef.get();
            monitoring.Client client = registeredClient == null ? monitoring.Registry.defaultClient : registeredClient;
            monitoring.Monitors.describeKeyset(keyedSet);
            client.getClass();
        }
        this.computeMonitor = logger;
        this.verifyMonitor = this.computeMonitor;
    }

    @Override
    public final void verify(byte[] tag, byte[] data) throws GeneralSecurityException {
        int length = tag.length;
        EventLogger monitor = this.verifyMonitor;
        // Tags of five bytes or fewer fail at once with tag too short, since at least one byte
        // must follow the five-byte prefix.
        if (length > 5) {
            byte[] copyOf = Arrays.copyOf(tag, 5);
            byte[] copyOfRange = Arrays.copyOfRange(tag, 5, tag.length);
            primitives.KeyedSet keyedSet = this.primitiveSet;
            for (crypto.KeyEntry entry : (List<crypto.KeyEntry>) keyedSet.getByPrefix(copyOf)) {
                // LEGACY keys get the suffix appended to the data, and the tag passed on excludes
                // the five prefix bytes. The first key that verifies wins; a failing match is
                // logged before the next key is tried.
                byte[] input = entry.prefixType.equals(PrefixType.LEGACY) ? util.CommonUtils.concat(data, MacPrimitives.legacySuffix) : data;
                try {
                    ((crypto.MessageAuthenticator) entry.primitive).verify(copyOfRange, input);
                    int length2 = input.length;
                    monitor.getClass();
                    return;
                } catch (GeneralSecurityException e) {
                    MacPrimitives.logger.info("tag prefix matches a key, but cannot verify: " + e);
                }
            }
            // Raw-prefix keys are given the whole tag and the original data, with no prefix
            // removed and no suffix added.
            for (crypto.KeyEntry rawEntry : (List<crypto.KeyEntry>) keyedSet.getByPrefix(crypto.Prefixes.rawPrefix)) {
                try {
                    ((crypto.MessageAuthenticator) rawEntry.primitive).verify(tag, data);
                    int length3 = data.length;
                    monitor.getClass();
                    return;
                } catch (GeneralSecurityException unused) {
                }
            }
        } else {
            monitor.getClass();
            throw new GeneralSecurityException("tag too short");
        }
        // Reached only when neither a prefixed nor a raw key verified the tag.
        monitor.getClass();
        throw new GeneralSecurityException("invalid MAC");
    }

    @Override
    public final byte[] compute(byte[] data) throws GeneralSecurityException {
        byte[] result;
        EventLogger monitor = this.computeMonitor;
        primitives.KeyedSet keyedSet = this.primitiveSet;
        // The suffix is appended before computing, matching what verify does for LEGACY keys.
        if (((crypto.KeyEntry) keyedSet.primary).prefixType.equals(PrefixType.LEGACY)) {
            data = util.CommonUtils.concat(data, MacPrimitives.legacySuffix);
        }
        try {
            byte[][] parts = new byte[2][];
            byte[] identifier = ((crypto.KeyEntry) keyedSet.primary).identifier;
            // The identifier is copied before concat, and a null identifier stays null; the tag
            // layout is identifier followed by the primitive's output.
            parts[0] = identifier == null ? null : Arrays.copyOf(identifier, identifier.length);
            parts[1] = ((crypto.MessageAuthenticator) ((crypto.KeyEntry) keyedSet.primary).primitive).compute(data);
            result = util.CommonUtils.concat(parts);
            int keyId = ((crypto.KeyEntry) keyedSet.primary).keyId;
            int dataLength = data.length;
            monitor.getClass();
            return result;
        } catch (GeneralSecurityException e) {
            monitor.getClass();
            throw e;
        }
    }
}
