/*
 * Gathers static helpers for a Flutter WebView plugin, together with an abstract callback surface
 * that a subclass supplies. The static side wires pigeon message channels to their handlers,
 * converts values into JSON-ready forms, and packs throwables into three-element lists. It also
 * turns the active network into a label string and runs null checks. Those null checks throw
 * exceptions from which trimStackTrace strips this class's own frames. appContext is shared static
 * state, filled lazily by reflection the first time it is requested. The instance methods post
 * progress and font updates to the main looper, so a subclass receives onProgressChanged and
 * onFontChanged on the main thread.
 */
package app.webview;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.InputEvent;
import android.view.ViewGroup;

import androidx.datastore.preferences.protobuf.s1_2;

import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.Closeable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import pigeon.ProxyApiRegistrar;
import pigeon.WebViewClientApi;
import pigeon.WebViewClientApiImpl;
import pigeon.WebViewClientHandler;

/**
 * Abstract so that the hook methods at the end come from a subclass; none of the static helpers
 * need an instance.
 */
public abstract class PluginUtils {
    /**
     * Starts true and is cleared the first time suppressLayout hits NoSuchMethodError below API
     * 29, so later calls skip the attempt.
     */
    public static boolean suppressLayoutSupported = true;
    /**
     * Cached application Context; it stays null until a caller sets it or the first successful
     * getApplicationContext lookup fills it.
     */
    public static Context appContext;

    public static Context getApplicationContext() {
        if (appContext == null) {
            try {
                // No Context is passed in, so the current activity thread is reached by
                // reflection. Any reflective failure is printed and leaves appContext null, so
                // this call returns null and the next call retries the lookup.
                Object currentActivityThread = Class.forName("android.app.ActivityThread")
                        .getMethod("currentActivityThread")
                        .invoke(null);
                appContext = (Context) currentActivityThread.getClass()
                        .getMethod("getApplication")
                        .invoke(currentActivityThread);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appContext;
    }

    public static String getDataDirectory(Context context) {
        // From API level N onward the path comes from getDataDir; older levels read the dataDir
        // field of ApplicationInfo.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? context.getDataDir().getPath() : context.getApplicationInfo().dataDir;
    }

    // Drops every frame up to and including the last frame of the given class.
    public static void trimStackTrace(String str, RuntimeException runtimeException) {
        StackTraceElement[] stackTrace = runtimeException.getStackTrace();
        int length = stackTrace.length;
        // i starts at -1, so when no frame matches, copyOfRange begins at 0 and the trace is kept
        // whole. The loop keeps overwriting i, so the last match wins. Example: frames of classes
        // [A, U, U, B] with str U give i = 2 and leave only [B].
        int i = -1;
        for (int i2 = 0; i2 < length; i2++) {
            if (str.equals(stackTrace[i2].getClassName())) {
                i = i2;
            }
        }
        runtimeException.setStackTrace((StackTraceElement[]) Arrays.copyOfRange(stackTrace, i + 1, length));
    }

    /**
     * Registers two instance-manager channels that share the codec from InstanceManagerApi.codec.
     * Handler index 0 serves removeStrongReference and index 1 serves clear. A null api installs
     * null handlers on both channels instead.
     */
    public static void setUpInstanceManager(messaging.Messenger binaryMessenger, pigeon.InstanceManagerDelegate api) {
        checkParameterNotNull(binaryMessenger, "binaryMessenger");
        core.LazyValue codecProvider = pigeon.InstanceManagerApi.codec;
        channels.MessageChannel removeChannel = new channels.MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference", (messaging.Codec) codecProvider.get(), null);
        if (api != null) {
            removeChannel.setHandler(new pigeon.InstanceManagerHandler(api, 0));
        } else {
            removeChannel.setHandler(null);
        }
        channels.MessageChannel clearChannel = new channels.MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.clear", (messaging.Codec) codecProvider.get(), null);
        if (api != null) {
            clearChannel.setHandler(new pigeon.InstanceManagerHandler(api, 1));
        } else {
            clearChannel.setHandler(null);
        }
    }

    public static void setUpWebViewClient(messaging.Messenger binaryMessenger, WebViewClientApi api) {
        messaging.Codec codec;
        checkParameterNotNull(binaryMessenger, "binaryMessenger");
        ProxyApiRegistrar registrar;
        // The codec comes from the api's registrar when the api and its registrar are both
        // present; otherwise a FallbackCodec built with 2 is used. A non-null api must be a
        // WebViewClientApiImpl, or the cast throws ClassCastException.
        if (api != null && (registrar = (ProxyApiRegistrar) ((WebViewClientApiImpl) api).registrar) != null) {
            codec = registrar.getCodec();
        } else {
            codec = new common.FallbackCodec(2);
        }
        // Handler index 0 answers the default-constructor message and index 1 the
        // setSynchronousReturnValueForShouldOverrideUrlLoading message; both channels use the same
        // codec.
        channels.MessageChannel constructorChannel = new channels.MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.pigeon_defaultConstructor", codec, null);
        if (api != null) {
            constructorChannel.setHandler(new WebViewClientHandler(api, 0));
        } else {
            constructorChannel.setHandler(null);
        }
        channels.MessageChannel returnValueChannel = new channels.MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.setSynchronousReturnValueForShouldOverrideUrlLoading", codec, null);
        if (api != null) {
            returnValueChannel.setHandler(new WebViewClientHandler(api, 1));
        } else {
            returnValueChannel.setHandler(null);
        }
    }

    /**
     * Callable from any thread. Each call makes a new main-looper Handler, and onProgressChanged
     * runs later on the main thread, so the caller never waits for it.
     */
    public void postResult(final int i) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PluginUtils.this.onProgressChanged(i);
            }
        });
    }

    /**
     * Follows the same pattern as postResult: onFontChanged receives the captured typeface
     * asynchronously on the main thread.
     */
    public void postTypeface(final Typeface typeface) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PluginUtils.this.onFontChanged(typeface);
            }
        });
    }

    public static String prefixString(Object obj, String str) {
        // The prefix comes first, then the object's string form; a null obj shows up as the text
        // null.
        return str + obj;
    }

    public static void suppressLayout(ViewGroup viewGroup, boolean z) {
        // API 29 and later call suppressLayout directly. Older levels still try the call, and a
        // NoSuchMethodError is recorded in suppressLayoutSupported, so from then on the method
        // does nothing there.
        if (Build.VERSION.SDK_INT >= 29) {
            viewGroup.suppressLayout(z);
        } else if (suppressLayoutSupported) {
            try {
                viewGroup.suppressLayout(z);
            } catch (NoSuchMethodError unused) {
                suppressLayoutSupported = false;
            }
        }
    }

    public static final void throwIfFailure(Object obj) {
        // Only a core.Failure causes a throw. Its stored exception is rethrown unchanged through
        // rethrowSneaky, so checked exceptions escape without wrapping. Any other value returns
        // normally.
        if (obj instanceof core.Failure) {
            throw rethrowSneaky(((core.Failure) obj).exception);
        }
    }

    public static void throwUninitializedProperty(String str) {
        // Builds the message lateinit property <str> has not been initialized and trims this
        // class's frames so the trace starts at the caller.
        s1_2 exception = new s1_2(common.Texts.concat("lateinit property ", str, " has not been initialized"));
        trimStackTrace(PluginUtils.class.getName(), exception);
        throw exception;
    }

    // Converts a value into a form JSONObject and JSONArray accept; unsupported values become null.
    public static Object toJsonCompatible(Object obj) {
        // Null becomes JSONObject.NULL; JSON containers and JSONObject.NULL itself pass through
        // untouched.
        if (obj == null) {
            return JSONObject.NULL;
        }
        if ((obj instanceof JSONArray) || (obj instanceof JSONObject) || obj.equals(JSONObject.NULL)) {
            return obj;
        }
        try {
            // Collections and arrays both become JSONArrays, with each element converted
            // recursively. Array.get boxes primitive elements, so an int[] {1, 2} yields [1, 2].
            if (obj instanceof Collection) {
                JSONArray jSONArray = new JSONArray();
                for (Object obj2 : (Collection) obj) {
                    jSONArray.put(toJsonCompatible(obj2));
                }
                return jSONArray;
            } else if (obj.getClass().isArray()) {
                JSONArray jSONArray2 = new JSONArray();
                int length = Array.getLength(obj);
                for (int i = 0; i < length; i++) {
                    jSONArray2.put(toJsonCompatible(Array.get(obj, i)));
                }
                return jSONArray2;
            } else if (obj instanceof Map) {
                JSONObject jSONObject = new JSONObject();
                for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                    // Keys are cast to String, so a map with a non-String key throws
                    // ClassCastException. The outer catch then turns the whole map into null.
                    jSONObject.put((String) entry.getKey(), toJsonCompatible(entry.getValue()));
                }
                return jSONObject;
            } else if ((obj instanceof Boolean) || (obj instanceof Byte) || (obj instanceof Character) || (obj instanceof Double) || (obj instanceof Float) || (obj instanceof Integer) || (obj instanceof Long) || (obj instanceof Short) || (obj instanceof String)) {
                return obj;
            } else {
                // Other types from a java. package fall back to toString, so a java.util.Date
                // becomes its string form; any other class, such as an app type, yields null.
                if (obj.getClass().getPackage().getName().startsWith("java.")) {
                    return obj.toString();
                }
                return null;
            }
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Packs a throwable as its toString, its simple class name, and a details string holding the
     * cause and the full stack trace from Log.getStackTraceString.
     */
    public static ArrayList throwableToList(Throwable th) {
        ArrayList arrayList = new ArrayList(3);
        arrayList.add(th.toString());
        arrayList.add(th.getClass().getSimpleName());
        arrayList.add("Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th));
        return arrayList;
    }

    /**
     * Uses the same three-element layout as throwableToList: string form, simple class name, then
     * cause plus stack trace.
     */
    public static ArrayList errorToList(Throwable th) {
        ArrayList arrayList = new ArrayList(3);
        arrayList.add(th.toString());
        arrayList.add(th.getClass().getSimpleName());
        arrayList.add("Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th));
        return arrayList;
    }

    /**
     * Receives the typeface posted by postTypeface, on the main thread.
     */
    public abstract void onFontChanged(Typeface typeface);

    public static final String getNetworkType(ConnectivityManager connectivityManager, TelephonyManager telephonyManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            // From API level M the active network's capabilities decide. Missing capabilities give
            // UNREACHABLE, transports 1 and 3 both give WIFI, transport 0 goes on to
            // getMobileNetworkType, and any other transport gives UNREACHABLE.
            return networkCapabilities == null ? "UNREACHABLE" : networkCapabilities.hasTransport(1) ? "WIFI" : networkCapabilities.hasTransport(3) ? "WIFI" : networkCapabilities.hasTransport(0) ? getMobileNetworkType(connectivityManager, telephonyManager) : "UNREACHABLE";
        }
        // Older levels read NetworkInfo. A missing or disconnected network is UNREACHABLE, types
        // 0, 4 and 5 go to getMobileNetworkType, types 1, 6 and 9 report WIFI, and any other type
        // is UNREACHABLE.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo == null ? "UNREACHABLE" : !activeNetworkInfo.isConnected() ? "UNREACHABLE" : activeNetworkInfo.getType() == 0 ? getMobileNetworkType(connectivityManager, telephonyManager) : activeNetworkInfo.getType() == 4 ? getMobileNetworkType(connectivityManager, telephonyManager) : activeNetworkInfo.getType() == 5 ? getMobileNetworkType(connectivityManager, telephonyManager) : activeNetworkInfo.getType() == 1 ? "WIFI" : activeNetworkInfo.getType() == 6 ? "WIFI" : activeNetworkInfo.getType() == 9 ? "WIFI" : "UNREACHABLE";
    }

    public static boolean equalsNullable(Object obj, Object obj2) {
        // Two nulls count as equal; otherwise the non-null obj decides through its equals.
        return obj == null ? obj2 == null : obj.equals(obj2);
    }

    /**
     * The message is used as given, and the trace starts at the caller because this class's frames
     * are trimmed.
     */
    public static void checkNotNullWithMessage(Object obj, String str) {
        if (obj == null) {
            NullPointerException nullPointerException = new NullPointerException(str);
            trimStackTrace(PluginUtils.class.getName(), nullPointerException);
            throw nullPointerException;
        }
    }

    /**
     * Behaves like checkNotNullWithMessage, except the exception carries no message.
     */
    public static void checkNotNull(Object obj) {
        if (obj == null) {
            NullPointerException nullPointerException = new NullPointerException();
            trimStackTrace(PluginUtils.class.getName(), nullPointerException);
            throw nullPointerException;
        }
    }

    /**
     * Appends must not be null to str, so str url gives the message url must not be null.
     */
    public static void checkNotNullWithConcat(Object obj, String str) {
        if (obj == null) {
            NullPointerException nullPointerException = new NullPointerException(str.concat(" must not be null"));
            trimStackTrace(PluginUtils.class.getName(), nullPointerException);
            throw nullPointerException;
        }
    }

    public static void checkParameterNotNull(Object obj, String str) {
        if (obj == null) {
            // Finds the method that received the null. The first loop skips frames until it
            // reaches this class, and the second skips all consecutive frames of this class,
            // leaving the first frame outside it.
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String name = PluginUtils.class.getName();
            int i = 0;
            while (true) {
                if (stackTrace[i].getClassName().equals(name)) {
                    break;
                }
                i++;
            }
            while (stackTrace[i].getClassName().equals(name)) {
                i++;
            }
            StackTraceElement stackTraceElement = stackTrace[i];
            // Example: if that frame is Foo.bar and str is view, the message reads Parameter
            // specified as non-null is null: method Foo.bar, parameter view.
            NullPointerException nullPointerException = new NullPointerException("Parameter specified as non-null is null: method " + stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + ", parameter " + str);
            trimStackTrace(PluginUtils.class.getName(), nullPointerException);
            throw nullPointerException;
        }
    }

    /**
     * With no pending throwable, a failure from close propagates to the caller. With a pending th,
     * a close failure is attached to th as suppressed, so th stays the primary error. A null
     * closeable does nothing.
     */
    public static final void closeQuietly(Closeable closeable, Throwable th) {
        try {
            if (closeable != null) {
                if (th == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable th2) {
                    util.CommonUtils.addSuppressed(th, th2);
                }
            }
        } catch (Throwable thrown) {
            // Rethrows whatever escaped unchanged, including checked exceptions, without declaring
            // them.
            throw rethrowSneaky(thrown);
        }
    }

    /**
     * A null throwable is rejected with a non-null parameter message that names exception.
     */
    public static final core.Failure wrapFailure(Throwable th) {
        checkParameterNotNull(th, "exception");
        return new core.Failure(th);
    }

    /**
     * Grows a capacity to i + i/2 + 1. If that is still below the required size i2, it jumps to
     * the smallest power of two at or above i2, and a negative overflowed result is clamped to
     * Integer.MAX_VALUE. A negative i2 means the required size itself overflowed. Example: i = 10
     * and i2 = 20 give 16, which is below 20, so highestOneBit(19) << 1 = 32.
     */
    public static int newCapacity(int i, int i2) {
        if (i2 < 0) {
            throw new AssertionError("cannot store more than MAX_VALUE elements");
        }
        int i3 = i + (i >> 1) + 1;
        if (i3 < i2) {
            i3 = Integer.highestOneBit(i2 - 1) << 1;
        }
        return i3 < 0 ? Integer.MAX_VALUE : i3;
    }

    public static final Class toBoxedClass(reflection.ClassType type) {
        checkParameterNotNull(type, "<this>");
        Class javaClass = ((classref.ClassHandle) type).getJavaClass();
        if (!javaClass.isPrimitive()) {
            return javaClass;
        }
        String name = javaClass.getName();
        // Non-primitive classes have already returned. The switch on the name's hash code only
        // narrows the candidates, and each case still checks the exact name before returning the
        // wrapper, with void mapping to Void.class.
        switch (name.hashCode()) {
            case -1325958191:
                return !name.equals("double") ? javaClass : Double.class;
            case 104431:
                return !name.equals("int") ? javaClass : Integer.class;
            case 3039496:
                return !name.equals("byte") ? javaClass : Byte.class;
            case 3052374:
                return !name.equals("char") ? javaClass : Character.class;
            case 3327612:
                return !name.equals("long") ? javaClass : Long.class;
            case 3625364:
                return !name.equals("void") ? javaClass : Void.class;
            case 64711720:
                return !name.equals("boolean") ? javaClass : Boolean.class;
            case 97526364:
                return !name.equals("float") ? javaClass : Float.class;
            case 109413500:
                return !name.equals("short") ? javaClass : Short.class;
            default:
                return javaClass;
        }
    }

    // Caps the requested limit at the system photo picker's maximum, where that picker is available.
    public static int getMaxImageCount(imagepicker.MediaOptions options) {
        Long limit = options.limit;
        int sdkInt = Build.VERSION.SDK_INT;
        int pickImagesMaxLimit;
        // The picker's own maximum is read on API 33 and later, or on API 30 and later when the
        // extension level is at least 2; otherwise the cap is Integer.MAX_VALUE.
        if (sdkInt >= 33 || sdkInt >= 30 && sdk.ExtensionInfo.getExtensionLevel() >= 2) {
            pickImagesMaxLimit = MediaStore.getPickImagesMaxLimit();
        } else {
            pickImagesMaxLimit = Integer.MAX_VALUE;
        }
        // A null limit, or one at or above the cap, returns the cap. A smaller limit is narrowed
        // to int, and the check after the cast throws ArithmeticException only for a limit below
        // Integer.MIN_VALUE. Example: limit 5 with cap 100 returns 5.
        if (limit != null && limit < pickImagesMaxLimit) {
            long longValue = limit;
            pickImagesMaxLimit = (int) longValue;
            if (longValue != pickImagesMaxLimit) {
                throw new ArithmeticException();
            }
        }
        return pickImagesMaxLimit;
    }

    public static final String getMobileNetworkType(ConnectivityManager connectivityManager, TelephonyManager telephonyManager) {
        int dataNetworkType;
        // From API 29 the code comes from TelephonyManager; earlier it is the active NetworkInfo's
        // subtype, and no active network gives MOBILE_OTHER.
        if (Build.VERSION.SDK_INT >= 29) {
            dataNetworkType = telephonyManager.getDataNetworkType();
        } else {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return "MOBILE_OTHER";
            }
            dataNetworkType = activeNetworkInfo.getSubtype();
        }
        // Codes 7, 2, 1, 4 and 11 give MOBILE_2G, the nine codes in the second list give
        // MOBILE_3G, 13 gives MOBILE_4G, 20 gives MOBILE_5G, and any other code, such as 0, gives
        // MOBILE_OTHER.
        return collections.ArrayLookup.contains(new Integer[]{7, 2, 1, 4, 11}, Integer.valueOf(dataNetworkType)) ? "MOBILE_2G" : collections.ArrayLookup.contains(new Integer[]{3, 5, 6, 8, 9, 10, 12, 14, 15}, Integer.valueOf(dataNetworkType)) ? "MOBILE_3G" : dataNetworkType == 13 ? "MOBILE_4G" : dataNetworkType == 20 ? "MOBILE_5G" : "MOBILE_OTHER";
    }

    /**
     * When context is EmptyContext.instance, element is returned as it is; otherwise context is
     * folded from element with ContextFolds.combine.
     */
    public static coroutine.ExecutionContext plusContext(coroutine.ExecutionContext element, coroutine.ExecutionContext context) {
        checkParameterNotNull(context, "context");
        return context == coroutine.EmptyContext.instance ? element : (coroutine.ExecutionContext) context.fold(element, coroutine.ContextFolds.combine);
    }

    public static void registerPlugins(engine.EngineHandle flutterEngine) {
        try {
            // registerWith is found and invoked statically by reflection. Any Exception, such as a
            // missing registrant method, is logged under GeneratedPluginsRegister twice and not
            // rethrown.
            GeneratedPluginRegistrant.class.getDeclaredMethod("registerWith", engine.EngineHandle.class).invoke(null, flutterEngine);
        } catch (Exception e) {
            Log.e("GeneratedPluginsRegister", "Tried to automatically register plugins with FlutterEngine (" + flutterEngine + ") but could not find or invoke the GeneratedPluginRegistrant.");
            Log.e("GeneratedPluginsRegister", "Received exception while registering", e);
        }
    }

    // Throws any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException rethrowSneaky(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves unchanged. Callers write
        // throw rethrowSneaky(...) only to satisfy the compiler, since the method never returns.
        throw (T) thrown;
    }

    public abstract Object shouldOverrideUrlLoading(Uri uri, InputEvent inputEvent, coroutine.Resumable completion);

    public abstract Object handleRequest(Uri uri, coroutine.Resumable completion);

    public abstract boolean compareFirst(futures.BaseFuture future, futures.ListenerNode expected, futures.ListenerNode update);

    public abstract boolean compareByValue(futures.BaseFuture future, Object expected, Object update);

    public abstract boolean compareSecond(futures.BaseFuture future, futures.WaiterNode expected, futures.WaiterNode update);

    public abstract Object onCreateState(coroutine.Resumable completion);

    /**
     * Receives the value posted by postResult, on the main thread.
     */
    public abstract void onProgressChanged(int progress);

    public abstract void onPairChanged(futures.WaiterNode oldPair, futures.WaiterNode newPair);

    public abstract void onThreadChanged(futures.WaiterNode oldThread, Thread newThread);
}
