/*
 * Wraps one untyped payload together with a kind tag and offers many unrelated operations. Each
 * operation casts the payload to the one type it needs, so only the methods that match the
 * constructor's argument can be called without a ClassCastException. Over an array of
 * LoadableStream it acts as one composite stream: positions are combined across children, and
 * loading is driven repeatedly from the child with the lowest buffered position. Over a keyset
 * builder it creates keys with fresh random ids, appends them and picks the primary key, all under
 * the instance lock. Other payloads give an ID3 tag reader over a 10-byte scratch buffer, a
 * content-provider configuration reader, routing of measurement log events, a one-way binder
 * request, manifest XML parsing, and a latch that startLocalService waits on until release counts
 * it down.
 */
package app.core;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import source.LoaderGroup;
import source.LoadableStream;
import source.TrackFormat;
import source.TrackGroupArray;

import com.google.android.gms.internal.measurement.z4_2;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.crypto.tink.shaded.protobuf.l_2;
import com.google.crypto.tink.shaded.protobuf.y_2;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.crypto.NoSuchPaddingException;

import crypto.keyformat.KeyParameters;
import crypto.keyformat.KeyStatus;
import crypto.keyformat.KeyTemplateProto;
import crypto.keyformat.KeysetBuilder;
import crypto.keyformat.KeyProto;
import crypto.keyformat.KeysetProto;
import crypto.keyformat.OutputPrefixType;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import measurement.EventLogger;
import measurement.LogLevelMap;
import measurement.MeasurementHost;
import measurement.MeasurementLogger;
import measurement.MeasurementService;
import measurement.ServiceState;
import measurement.ServiceStateFactory;

import upstream.DataSource;
import upstream.XmlInputStream;

import buffer.ParsableByteArray;
import id3.Id3Decoder;
import media.ParserException;
import collection.SizedHashMap;
import extractor.ExtractorOutput;
import extractor.SeekMap;
import input.ExtractorInput;
import decoder.DecoderCallback;
import keyset.KeysetHandle;
import keyset.KeyFactory;
import keyset.SecretKeyAccess;
import events.Event;
import parsing.ParsingCallback;
import channel.ReadOptions;
import connection.ChunkSink;
import connection.ChunkSource;
import client.BinderHost;
import client.Payload;
import client.RequestCallback;
import client.SampleListener;
import client.SampleSink;
import chunk.Chunk;
import resource.Resource;
import resource.ResourceManager;
import service.BinderSession;
import service.Connection;
import plugin.FlutterPluginRegistry;
import resolver.Resolver;
import checks.Preconditions;
import random.RandomGenerator;
import manifest.Manifest;
import manifest.ManifestParser;
import messaging.BufferCodec;
import messaging.ReadableSource;
import binder.BinderDescriptor;
import binder.BinderProxy;
import engine.KeyManager;
import engine.Registry;
import bytes.ByteArrayHolder;
import metadata.Metadata;
import model.Info;
import unnamed.ErrorReporter;
import tasks.ChunkCallback;
import tasks.ChunkHandler;
import tasks.ResultCallback;

/**
 * Which interface methods work depends on the payload's runtime type; a call that does not match
 * that type fails with ClassCastException.
 */
public final class ResourceHolder implements LoadableStream, SeekMap, LoaderGroup, DataSource, SampleSink, ChunkSource, SampleListener, ChunkHandler, ChunkCallback, ParsingCallback, Registry, Resolver, ReadableSource {
    /**
     * Set by the constructors; only getSize, startLocalService and the int constructor branch on
     * it, while every other method relies on the payload's type alone.
     */
    public int kind;
    /**
     * Assigned only in constructors and never reassigned, so a holder serves one role for its
     * whole life.
     */
    public Object payload;

    /**
     * Kind 16 with a latch of count one, so startLocalService blocks until release is called once.
     */
    public ResourceHolder() {
        this.kind = 16;
        this.payload = new CountDownLatch(1);
    }

    /**
     * The access object is only checked for null and is not stored; the wrapped bytes get kind 25,
     * which getSize handles through its default branch by returning the byte length.
     */
    public static ResourceHolder fromSecretBytes(byte[] array, SecretKeyAccess secretKeyAccess) {
        if (secretKeyAccess == null) {
            throw new NullPointerException("SecretKeyAccess required");
        }
        return new ResourceHolder(25, ByteArrayHolder.wrap(array));
    }

    /**
     * Only a string of exactly one character goes through ServiceStateFactory; null, empty or
     * longer strings give UNINITIALIZED, e.g. "x" maps via 'x' while "xy" gives UNINITIALIZED.
     */
    public static ResourceHolder fromStatusCode(String s) {
        ServiceState entry;
        if (!TextUtils.isEmpty((CharSequence)s) && s.length() <= 1) {
            entry = ServiceStateFactory.forChar(s.charAt(0));
        }
        else {
            entry = ServiceState.UNINITIALIZED;
        }
        return new ResourceHolder(12, entry);
    }

    /**
     * Decodes the whole buffer into the registry's data field and then passes the registry's error
     * field to ErrorReporter; readOptions is not used.
     */
    @Override
    public final void onMessage(final ByteBuffer byteBuffer, final ReadOptions readOptions) {
        final FlutterPluginRegistry flutterPluginRegistry = (FlutterPluginRegistry)this.payload;
        flutterPluginRegistry.data = BufferCodec.decode(byteBuffer);
        ErrorReporter.report(((FlutterPluginRegistry)this.payload).error);
    }

    /**
     * Each round finds the overall minimum buffered position and asks the streams at that minimum,
     * or at a known position at or below the requested one, to load; e.g. with streams at 100 and
     * 300 and position 200, only the first is asked. Returns whether any round made progress.
     */
    @Override
    public final boolean continueLoading(final long position) {
        boolean madeProgress = false;
        boolean progressThisRound;
        do {
            final long minBufferedPosition = this.getMinBufferedPosition();
            // Long.MIN_VALUE means no stream reports a buffered position, so there is nothing to
            // drive and the progress so far is returned.
            if (minBufferedPosition == Long.MIN_VALUE) {
                return madeProgress;
            }
            progressThisRound = false;
            for (final LoadableStream loadableStream : (LoadableStream[])this.payload) {
                final long streamPosition = loadableStream.getMinBufferedPosition();
                // A stream reporting Long.MIN_VALUE is never picked, because the minimum is known
                // at this point and the second test excludes it.
                if (streamPosition == minBufferedPosition || (streamPosition != Long.MIN_VALUE && streamPosition <= position)) {
                    progressThisRound |= loadableStream.continueLoading(position);
                }
            }
            madeProgress |= progressThisRound;
        } while (progressThisRound);
        return madeProgress;
    }

    /**
     * Passes the same position to every stream, in array order.
     */
    @Override
    public final void discardUntil(final long position) {
        for (final LoadableStream loadableStream : (LoadableStream[])this.payload) {
            loadableStream.discardUntil(position);
        }
    }

    /**
     * Makes a key from the template through newKey and appends it to the keyset under construction
     * without changing the primary key. The lock is held across choosing the id and appending, so
     * no other synchronized call on this holder can add the same id in between.
     */
    public final synchronized void addKey(final KeyTemplateProto keyTemplateProto) throws GeneralSecurityException {
        final KeyProto keyFromTemplate = this.newKey(keyTemplateProto);
        final y_2 protoBuilder = (KeysetBuilder)this.payload;
        protoBuilder.e();
        KeysetProto.appendKey((KeysetProto)protoBuilder.b, keyFromTemplate);
    }

    /**
     * Produces a key with the given parameters, a fresh unused id, enabled status and the prefix
     * type; the key is returned but not added to the keyset.
     */
    public final synchronized KeyProto createKey(final KeyParameters keyParameters, final OutputPrefixType outputPrefixType) throws GeneralSecurityException {
        final int keyId = this.newKeyId();
        // UNKNOWN_PREFIX is refused with GeneralSecurityException, and every other prefix type is
        // copied into the key unchanged.
        if (outputPrefixType == OutputPrefixType.UNKNOWN_PREFIX) {
            throw new GeneralSecurityException("unknown output prefix type");
        }
        final y_2 protoBuilder = KeyProto.newBuilder();
        protoBuilder.e();
        KeyProto.setParameters((KeyProto)protoBuilder.b, keyParameters);
        protoBuilder.e();
        KeyProto.setKeyId((KeyProto)protoBuilder.b, keyId);
        protoBuilder.e();
        KeyProto.setStatusEnabled((KeyProto)protoBuilder.b);
        protoBuilder.e();
        KeyProto.setOutputPrefixType((KeyProto)protoBuilder.b, outputPrefixType);
        return (KeyProto)protoBuilder.b();
    }

    /**
     * Subtracts two fields of the SideSheetBehavior from the capacity and clamps the result at
     * zero, e.g. 100 - 30 - 80 gives 0 instead of -10.
     */
    public final int getAvailableSpace() {
        return Math.max(0, this.getCapacity() - ((SideSheetBehavior)this.payload).l - ((SideSheetBehavior)this.payload).n);
    }

    public final int getCapacity() {
        return ((SideSheetBehavior)this.payload).m;
    }

    /**
     * Builds the keyset as it currently stands and hands it to KeysetHandle.fromProto.
     */
    public final synchronized KeysetHandle toKeysetHandle() throws GeneralSecurityException {
        return KeysetHandle.fromProto((KeysetProto)((KeysetBuilder)this.payload).b());
    }

    /**
     * Linear scan over the key list that stops at the first matching id; an empty keyset gives
     * false.
     */
    public final synchronized boolean containsKeyId(final int i) {
        for (Iterator iterator = Collections.unmodifiableList(((KeysetProto)((KeysetBuilder)this.payload).b).getKeyList()).iterator(); iterator.hasNext();) {
            final KeyProto key = (KeyProto)iterator.next();
            if (key.getKeyId() == i) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts the template to parameters through KeyFactory and passes them, with the template's
     * own prefix type, to createKey.
     */
    public final synchronized KeyProto newKey(final KeyTemplateProto keyTemplateProto) throws GeneralSecurityException {
        return this.createKey(KeyFactory.parametersOf(keyTemplateProto), keyTemplateProto.getOutputPrefixType());
    }

    // Draws random ids until one is not used by the keyset yet.
    public final synchronized int newKeyId() {
        // Every retry rescans the whole key list through containsKeyId.
        int nextInt;
        do {
            nextInt = RandomGenerator.nextInt();
        } while (this.containsKeyId(nextInt));
        return nextInt;
    }

    /**
     * Counts down the manager's pending counter; only the call that brings it to zero or below
     * gathers every resource's formats into one TrackGroupArray and notifies the listener.
     */
    public final void finishUpdate() {
        final ResourceManager resourceManager = (ResourceManager)this.payload;
        // Pre-decrement: with pending at 2, the first call leaves 1 and returns, and the second
        // leaves 0 and builds the groups.
        if (--resourceManager.pending > 0) {
            return;
        }
        final Resource[] resources = resourceManager.resources;
        // First pass only sums the format counts to size the array; e.g. resources with 2 and 3
        // formats give 5 slots.
        int trackCount = 0;
        for (final Resource resource : resources) {
            resource.raiseIfTerminated();
            trackCount += resource.formats.size;
        }
        final TrackFormat[] array = new TrackFormat[trackCount];
        final Resource[] resources2 = ((ResourceManager)this.payload).resources;
        // Second pass copies in resource order, so with 2 and 3 formats the slots 0–1 come from
        // the first resource and 2–4 from the second.
        int index = 0;
        for (final Resource resource : resources2) {
            resource.raiseIfTerminated();
            final int size = resource.formats.size;
            int k = 0;
            while (k < size) {
                resource.raiseIfTerminated();
                array[index] = resource.formats.get(k);
                k++;
                index++;
            }
        }
        ((ResourceManager)this.payload).trackGroups = new TrackGroupArray(array);
        final ResourceManager resourceManager2 = (ResourceManager)this.payload;
        // The track groups were stored on the manager just before this, so onLoaded can read them
        // from the object it receives.
        resourceManager2.listener.onLoaded(resourceManager2);
    }

    /**
     * Peeks consecutive ID3 tags at the current input position, decodes only the first and steps
     * over the rest, then skips all tag bytes for real. Returns null when no tag is found.
     */
    public final Metadata extractId3Metadata(final ExtractorInput extractorInput, final DecoderCallback decoderCallback) throws IOException {
        Metadata decode = null;
        int peekedBytes = 0;
        while (true) {
            try {
                // Reads a 10-byte header into the scratch buffer; an EOFException here ends the
                // scan instead of failing.
                extractorInput.peekFully(0, ((ParsableByteArray)this.payload).data, 10);
            }
            catch (EOFException ex) {
                break;
            }
            ((ParsableByteArray)this.payload).setPosition(0);
            // 4801587 is the "ID3" tag marker
            if (((ParsableByteArray)this.payload).readUnsignedInt24() != 4801587) {
                break;
            }
            ((ParsableByteArray)this.payload).skipBytes(3);
            // After the 3-byte marker, 3 more header bytes were skipped, so the size is read from
            // header bytes 6 to 9 in synchsafe form.
            final int synchSafeInt = ((ParsableByteArray)this.payload).readSynchSafeInt();
            // The total tag length adds the 10-byte header to the body size, e.g. a body of 1000
            // gives 1010.
            final int tagLength = synchSafeInt + 10;
            if (decode == null) {
                final byte[] array = new byte[tagLength];
                System.arraycopy(((ParsableByteArray)this.payload).data, 0, array, 0, 10);
                // The header is copied from the scratch buffer first, then the body is peeked into
                // the same array right after it, at offset 10.
                extractorInput.peekFully(10, array, synchSafeInt);
                decode = new Id3Decoder(decoderCallback).decode(tagLength, array);
            }
            else {
                // Later tags are not decoded; only their body is stepped over in peek mode.
                extractorInput.advancePeekPosition(synchSafeInt);
            }
            peekedBytes += tagLength;
        }
        // Peeking is reset before the real skip, so the input ends just after the last tag found,
        // or does not move when no tag was found.
        extractorInput.resetPeekPosition();
        extractorInput.skipFully(peekedBytes);
        return decode;
    }

    /**
     * The key with the given id must be ENABLED to become primary. When no key matches, "key not
     * found" is thrown, so an empty keyset always throws.
     */
    public final synchronized void setPrimaryKey(final int i) throws GeneralSecurityException {
        for (int index = 0; index < ((KeysetProto)((KeysetBuilder)this.payload).b).getKeyCount(); index++) {
            final KeyProto key = ((KeysetProto)((KeysetBuilder)this.payload).b).getKey(index);
            if (key.getKeyId() == i) {
                if (!key.getStatus().equals(KeyStatus.ENABLED)) {
                    throw new GeneralSecurityException("cannot set key as primary because it's not enabled: " + i);
                }
                final y_2 protoBuilder = (KeysetBuilder)this.payload;
                protoBuilder.e();
                KeysetProto.setPrimaryKeyId((KeysetProto)protoBuilder.b, i);
                // Stops at the first match; a later key with the same id is never looked at.
                return;
            }
        }
        throw new GeneralSecurityException("key not found: " + i);
    }

    /**
     * Kind 23 asks the payload for size(); every other kind, including kind 25 from
     * fromSecretBytes, treats the payload as a ByteArrayHolder.
     */
    public final int getSize() {
        switch (this.kind) {
            default: {
                return ((ByteArrayHolder)this.payload).bytes.length;
            }
            case 23: {
                return ((l_2)this.payload).size();
            }
        }
    }

    /**
     * Reads a two-column key/value table from a content provider into a map. A missing client, a
     * null cursor, a RemoteException or a cursor that stops early each give an empty map rather
     * than partial data.
     */
    public final Object loadConfigurationMap() {
        final z4_2 configLoader = (z4_2)this.payload;
        final ContentProviderClient client = configLoader.a.acquireUnstableContentProviderClient(configLoader.b);
        if (client == null) {
            Log.w("ConfigurationContentLdr", "Unable to acquire ContentProviderClient, using default values");
            return Collections.emptyMap();
        }
        // Try-with-resources closes the cursor before the finally block releases the client, on
        // every path after the client was acquired.
        try (Cursor query = client.query(configLoader.b, z4_2.i, null, null, null)) {
            if (query == null) {
                Log.w("ConfigurationContentLdr", "ContentProvider query returned null cursor, using default values");
                return Collections.emptyMap();
            }
            final int count = query.getCount();
            if (count == 0) {
                return Collections.emptyMap();
            }
            final Map sizedHashMap;
            // Up to 256 rows go into a SizedHashMap; larger results use a HashMap with load factor
            // 1.0 sized to the row count, so it does not need to grow while filling.
            if (count <= 256) {
                sizedHashMap = new SizedHashMap(count);
            }
            else {
                sizedHashMap = new HashMap<String, String>(count, 1.0f);
            }
            while (query.moveToNext()) {
                // Column 0 is the key and column 1 the value.
                sizedHashMap.put(query.getString(0), query.getString(1));
            }
            // If the loop stopped before moving past the last row, the read counts as incomplete
            // and everything gathered is thrown away.
            if (!query.isAfterLast()) {
                Log.w("ConfigurationContentLdr", "Cursor read incomplete (ContentProvider dead?), using default values");
                return Collections.emptyMap();
            }
            return sizedHashMap;
        }
        catch (RemoteException thrown) {
            Log.w("ConfigurationContentLdr", "ContentProvider query failed, using default values", (Throwable)thrown);
            return Collections.emptyMap();
        }
        finally {
            client.release();
        }
    }

    /**
     * The level i goes through LogLevelMap.ORDINALS[i - 1]: 1 is debug, 2 error, 3 warning, 4
     * verbose, and anything else info. For error and warning, cloudSearchUi picks the service
     * logger first; otherwise b false picks the internal logger and b true the plain one.
     */
    public final void logEvent(final int i, final String s, final List list, final boolean cloudSearchUi, final boolean b) {
        final int[] ordinals = LogLevelMap.ORDINALS;
        if (i == 0) {
            // A level of zero is refused with a NullPointerException before any lookup.
            throw null;
        }
        EventLogger eventLogger;
        switch (ordinals[i - 1]) {
            case 1: {
                eventLogger = ((MeasurementHost)this.payload).getLogger().debugLogger;
                break;
            }
            case 2: {
                final MeasurementLogger logger = ((MeasurementHost)this.payload).getLogger();
                if (cloudSearchUi) {
                    eventLogger = logger.serviceErrorLogger;
                    break;
                }
                if (!b) {
                    eventLogger = logger.internalErrorLogger;
                    break;
                }
                eventLogger = logger.errorLogger;
                break;
            }
            case 3: {
                final MeasurementLogger logger2 = ((MeasurementHost)this.payload).getLogger();
                if (cloudSearchUi) {
                    eventLogger = logger2.serviceWarningLogger;
                    break;
                }
                if (!b) {
                    eventLogger = logger2.internalWarningLogger;
                    break;
                }
                eventLogger = logger2.warningLogger;
                break;
            }
            case 4: {
                eventLogger = ((MeasurementHost)this.payload).getLogger().verboseLogger;
                break;
            }
            default: {
                eventLogger = ((MeasurementHost)this.payload).getLogger().infoLogger;
                break;
            }
        }
        // Lists of one to three items use the call of matching arity, with the three-item form
        // taking the message first; any other size, including empty, logs only the message.
        switch (list.size()) {
            case 1: {
                eventLogger.logOne(list.get(0), s);
                return;
            }
            case 2: {
                eventLogger.logTwo(list.get(0), list.get(1), s);
                return;
            }
            case 3: {
                eventLogger.logThree(s, list.get(0), list.get(1), list.get(2));
                return;
            }
            default: {
                eventLogger.log(s);
            }
        }
    }

    /**
     * Gives true only when the service's app id is empty and its logger is loggable at level 3; a
     * non-empty app id always gives false.
     */
    public final boolean isConfigured() {
        if (TextUtils.isEmpty((CharSequence)((MeasurementService)this.payload).appId)) {
            final MeasurementLogger logger = ((MeasurementService)this.payload).logger;
            MeasurementService.checkInitialized(logger);
            if (logger.isLoggable(3)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Kind 15 builds the service from the Context payload and logs its startup, while any other
     * kind waits on the CountDownLatch payload; an interrupt is rethrown unchecked.
     */
    public final void startLocalService() {
        try {
            switch (this.kind) {
                case 15: {
                    final MeasurementLogger logger = MeasurementService.create((Context)this.payload, null, null).logger;
                    MeasurementService.checkInitialized(logger);
                    logger.verboseLogger.log("Local AppMeasurementService is starting up");
                    return;
                }
                default: {
                    ((CountDownLatch)this.payload).await();
                    return;
                }
            }
        }
        catch (InterruptedException ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Needs a Context payload, goes through MeasurementService.create on every call, and checks
     * that the logger is initialized before returning it.
     */
    public final MeasurementLogger getLogger() {
        final MeasurementLogger logger = MeasurementService.create((Context)this.payload, null, null).logger;
        MeasurementService.checkInitialized(logger);
        return logger;
    }

    @Override
    public final long skipTo(final long position) {
        return 0L;
    }

    @Override
    public final void dispatchEvent(final Event event) {
        ((ChunkSink)this.payload).accept(event);
    }

    @Override
    public final long getStartOffset(final long index, final long position) {
        return 0L;
    }

    /**
     * Event type 0 makes the host connect with a freshly created binder; any other event goes to
     * the host's listener and is dropped when no listener is set.
     */
    @Override
    public final void handleEvent(final Event event) {
        if (event.type == 0) {
            final BinderHost binderHost = (BinderHost)this.payload;
            binderHost.connect(null, binderHost.createBinder());
            return;
        }
        final SampleListener listener = ((BinderHost)this.payload).listener;
        if (listener != null) {
            listener.dispatchEvent(event);
        }
    }

    /**
     * Returns the requested position unchanged, so a seek lands exactly where it was asked.
     */
    @Override
    public final long resolveSeekPosition(final long index, final long position) {
        return position;
    }

    @Override
    public final long getPositionOffset(final long index, final long position) {
        return 0L;
    }

    /**
     * True as soon as one stream reports loading; an empty array gives false.
     */
    @Override
    public final boolean isLoading() {
        for (final LoadableStream loadableStream : (LoadableStream[])this.payload) {
            if (loadableStream.isLoading()) {
                return true;
            }
        }
        return false;
    }

    /**
     * With the count of one from the no-arg constructor, a single call here releases anyone
     * waiting in startLocalService.
     */
    @Override
    public final void release() {
        ((CountDownLatch)this.payload).countDown();
    }

    /**
     * Minimum over the streams that report a position, skipping Long.MIN_VALUE; e.g. 500,
     * MIN_VALUE and 200 give 200. If every stream is skipped or the array is empty, the result is
     * Long.MIN_VALUE.
     */
    @Override
    public final long getMinBufferedPosition() {
        final LoadableStream[] array = (LoadableStream[])this.payload;
        long min = Long.MAX_VALUE;
        for (final LoadableStream loadableStream : array) {
            final long minBufferedPosition = loadableStream.getMinBufferedPosition();
            if (minBufferedPosition != Long.MIN_VALUE) {
                min = Math.min(min, minBufferedPosition);
            }
        }
        return min == Long.MAX_VALUE ? Long.MIN_VALUE : min;
    }

    @Override
    public final long getDiscontinuityUs(final long index, final long position) {
        return -9223372036854775807L;
    }

    /**
     * Ignores the position and always returns the stored Chunk.
     */
    @Override
    public final Chunk getPreparedSource(final long position) {
        return (Chunk)this.payload;
    }

    @Override
    public final boolean isReady() {
        return true;
    }

    /**
     * Writes the interface token, then a presence flag (0 for a null payload, or 1 followed by the
     * payload's parcel form), and sends transaction 1 with IBinder.FLAG_ONEWAY and no reply
     * parcel.
     */
    @Override
    public final void sendRequest(final RequestCallback requestCallback, final Object o) {
        try {
            final BinderHost connection = (Connection)requestCallback;
            final ResultCallback resultCallback = (ResultCallback)o;
            final BinderProxy binderProxy = (BinderSession)connection.getService();
            final Parcelable requestAttestation = (Payload)this.payload;
            final Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken(binderProxy.descriptor);
            // reading the field makes sure the parcel helper class is loaded
            int marker = BinderDescriptor.MARKER;
            if (requestAttestation == null) {
                parcel.writeInt(0);
            }
            else {
                parcel.writeInt(1);
                requestAttestation.writeToParcel(parcel, 0);
            }
            try {
                binderProxy.remote.transact(1, parcel, (Parcel)null, 1);
            }
            finally {
                // The parcel is recycled even when transact throws.
                parcel.recycle();
            }
            // The callback gets null only after transact returned; a RemoteException skips it and
            // is rethrown unchecked.
            resultCallback.onResult((Object)null);
        }
        catch (RemoteException ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Asks the KeyManager for the primitive named by s, passing null as the second argument.
     */
    @Override
    public final Object getSetting(final String s) throws NoSuchAlgorithmException, NoSuchPaddingException {
        return ((KeyManager)this.payload).getPrimitive(s, null);
    }

    /**
     * Ignores the given stream and reports the manager itself to its listener.
     */
    @Override
    public final void removeChild(final LoadableStream loadableStream) {
        final ResourceManager resourceManager = (ResourceManager)this.payload;
        resourceManager.listener.removeChild(resourceManager);
    }

    /**
     * Parses with a new pull parser from the stored factory and a null encoding, so the parser
     * detects the encoding itself; the URI string is handed to ManifestParser, and XML errors
     * become ParserException.
     */
    @Override
    public final Object loadManifest(final Uri uri, final XmlInputStream xmlInputStream) throws IOException {
        try {
            final XmlPullParser pullParser = ((XmlPullParserFactory)this.payload).newPullParser();
            pullParser.setInput(xmlInputStream, (String)null);
            return (Manifest)new ManifestParser(uri.toString()).parse(pullParser);
        }
        catch (XmlPullParserException ex) {
            throw ParserException.create(null, ex);
        }
    }

    @Override
    public final long getInitialOffset() {
        return 0L;
    }

    /**
     * Same rule as getMinBufferedPosition, applied to start times.
     */
    @Override
    public final long getMinStartTime() {
        final LoadableStream[] array = (LoadableStream[])this.payload;
        long min = Long.MAX_VALUE;
        for (final LoadableStream loadableStream : array) {
            final long minStartTime = loadableStream.getMinStartTime();
            if (minStartTime != Long.MIN_VALUE) {
                min = Math.min(min, minStartTime);
            }
        }
        return min == Long.MAX_VALUE ? Long.MIN_VALUE : min;
    }

    @Override
    public final long getPlaybackRate(final long position) {
        return 1L;
    }

    @Override
    public final long getRateOverRange(final long index, final long position) {
        return 1L;
    }

    /**
     * Kind 22 gets a HashMap and kind 6 an XmlPullParserFactory; every other kind gets a 10-byte
     * ParsableByteArray, which extractId3Metadata uses as its header buffer.
     */
    public ResourceHolder(final int kind) {
        this.kind = kind;
        switch (this.kind) {
            default: {
                this.payload = new ParsableByteArray(10);
                break;
            }
            case 22: {
                this.payload = new HashMap();
                break;
            }
            case 6: {
                try {
                    this.payload = XmlPullParserFactory.newInstance();
                    return;
                }
                catch (XmlPullParserException cause) {
                    // A failure to create the factory stops construction with an unchecked
                    // exception.
                    throw new RuntimeException("Couldn't create XmlPullParserFactory instance", (Throwable)cause);
                }
            }
        }
    }

    /**
     * Stores the kind and payload as given, with no check that they belong together.
     */
    public ResourceHolder(final int kind, final Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Kind 15 for a non-null Context, which startLocalService and getLogger rely on.
     */
    public ResourceHolder(final Context payload) {
        this.kind = 15;
        Preconditions.checkNotNull(payload);
        this.payload = payload;
    }

    public ResourceHolder(final MaterialButtonToggleGroup materialButtonToggleGroup) {
        this(17, materialButtonToggleGroup);
    }

    /**
     * Kind 19 for a SideSheetBehavior, read by getCapacity and getAvailableSpace.
     */
    public ResourceHolder(final SideSheetBehavior payload) {
        this.kind = 19;
        this.payload = payload;
    }

    public ResourceHolder(final Entry entry) {
        this(0, entry);
    }

    public ResourceHolder(final ExtractorOutput extractorOutput) {
        this(3, extractorOutput);
    }

    public ResourceHolder(final Info info) {
        this(28, info);
    }

    /**
     * Kind 5 for a ResourceManager, used by finishUpdate and removeChild.
     */
    public ResourceHolder(final ResourceManager resourceManager) {
        this(5, resourceManager);
    }

    /**
     * Kind 24 for a KeyManager, used by getSetting.
     */
    public ResourceHolder(final KeyManager keyManager) {
        this(24, keyManager);
    }

    /**
     * Kind 14 for a MeasurementService, used by isConfigured.
     */
    public ResourceHolder(final MeasurementService payload) {
        this.kind = 14;
        this.payload = payload;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original checked exception propagates as
        // is. The RuntimeException return type only lets callers write throw sneakyThrow(ex), and
        // this method never returns normally.
        throw (T)thrown;
    }
}
