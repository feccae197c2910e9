/*
 * Answers Flutter method-channel calls, with the variant chosen at construction selecting one of
 * two method sets. The app set returns a fixed string, resolves a local server URL through Kiwi,
 * or switches which launcher alias component is enabled. The download set validates its arguments
 * and forwards them in an Intent to DownloadForegroundService with a START or CANCEL action. Each
 * recognised call replies once through result, and unknown methods get notImplemented. A reply of
 * true means only that the intent was sent, not that the download finished.
 */
package app.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import channels.CallResult;
import channels.MethodCall;
import channels.MethodCallHandler;

import com.tordarel.goodgood.DownloadForegroundService;
import com.tordarel.goodgood.MainActivity;
import com.draviria.sdk.Kiwi;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class MethodChannelHandler implements MethodCallHandler {
    public final MainActivity activity;
    public final int variant;

    public MethodChannelHandler(MainActivity activity, int variant /* 0: app methods, other: download methods */) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall call, CallResult result) {
        switch (variant) {
            case 0: {
                if (Intrinsics.areEqual(call.method, "getNativeData")) {
                    result.success("Data from Kotlin!");

                } else if (Intrinsics.areEqual(call.method, "getKiwiDomain")) {
                    // Starts empty, so any Kiwi failure still replies with success and an empty
                    // string rather than an error; the caller must treat "" as unavailable.
                    String serverURL = "";

                    // ServerToLocal is reached only when Init returns exactly 0; the argument
                    // string is passed as is.
                    if (Kiwi.Init(
                        "GC5nwyEu/DGnHFjP+/fCUgguiU0iUrPJPfMYlXR0mOeUK+xH7pVrcEmSdqjAh/x28XMJkHSkVCnTFO2cmR+Z5i1CdW5MqlzQljGDONZyMnNtFXpW6FXT78PFTz2O6OH3nOGZyxpm6MXyDhpjmsLGfFgmtHVwnix384ym1k1Vfzqt21G1UrXI+vffTQxQL/a5Zc/qZGwnhlMQFlSeBGbHXEH2CMeF7jJCono7zjR9UuehltqB8oPagh5yaFfI0CGwl4k00wujR8QpOiPTp6pnKDfgEL6IhrCOUXAP/Xc3GkiCkCXIR9C835uhatMmcTW31e6E+bo8++A49A1qesbuBfjk6H/IU9GVT7v27vZG1HBsppc64738DF7oBzuK1v9t+mVJY+9cS5Nfk8GBfYiL7pnpPz3vyXQIsTc4DqCMf9kyukgEGXPmnTUDB3ARbBQmmlYDVlYt1rkQdlqkMgH70X5A5SS+j8gYV7tGD7cb55K6js7N+aQaFZe/pN3PQ5XLX9rDFEuYcbXQp4JmN0FNNBkC2SISdn48q4cJUC2DYTar+gaxG2V0OP6pvtr9obgo8rUDVHQgsL/I7zRIVHTTxxhttdiSs+y2P2J4kxGdn9EUwpDnRE3kNu/FFU9a1W3k53P1+kMTNVLs29AOqH1rHl2fQNnfEPUPsHCcDT8ERtTdZ8LAdjSAw8fTZJxHD29zn5cJtaTrHZXIva6unbYH/ehNNnilnZKuGoGooix71CE0Zu0GcGwgyp5qk+xBUxX/0g9CZT7djqTIW3DyN9MgcB60XrBrrAqCwEFezF+EAFCC3494nrhrRIMKFWSGOQ0YWipv7Z6DjaSMmkXm3DO1aiAOHK3Qxpwen1P/ZOpKQKK7NLOLNriO7t0JpxRGht88oD5Fy2vG6M+uXdeA/coI+hXzOToUviG5IBRgFpW5ccYHuINOqhpjz5YyiOYwtZY707ZuROa0W7N7etMhdXXSj7/v2jWSiyCInYs+lrLnA7Sylx4m7fDm7O/jl9pSg+Swc7lIyeff+u37hUS72ss2JBO98S6QH1GJGaifJB9LIDe/Qu97CErE4EIgGCt/aVGrlSaeVB4UZeY2LQBIMwQao9pMMzR61moEn4MicmuN70d/YaqFvlR9foj2dcIMnGdGTZ0iQ+sS2JIL23E0oXHq4Osc+mH4Lu8FjePsKH4SoejUtU2neU9YWTH1mVvX7QDR6TLUwkqaJIAbCh3kDDcjDvN0P3bz6wZ93bjgxOSHd5Y=") == 0) {
                        StringBuffer ip = new StringBuffer();
                        StringBuffer port = new StringBuffer();
                        if (Kiwi.ServerToLocal("fruit-api1", ip, port) >= 0) {
                            serverURL =  "http://" + ip + ":" + port;
                        }
                    }

                    result.success(serverURL);

                } else if (Intrinsics.areEqual(call.method, "setAppIcon")) {
                    String aliasToEnable = call.argument("aliasToEnable");
                    ArrayList<String> allAliases = call.argument("allAliases");

                    // If either argument is missing or has a different type, no component is
                    // touched and INVALID_ARGUMENTS is returned.
                    if (aliasToEnable != null && allAliases != null) {
                        try {
                            PackageManager pm = this.activity.getApplicationContext().getPackageManager();

                            // Loop through all aliases and disable them except the one to enable
                            for (String alias : allAliases) {
                                if (!Intrinsics.areEqual(alias, aliasToEnable)) {
                                    // DONT_KILL_APP changes the component state without
                                    // terminating the running process. If allAliases is empty, no
                                    // alias is disabled and only the enable step runs.
                                    pm.setComponentEnabledSetting(
                                        new ComponentName(this.activity.getApplicationContext(), alias),
                                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                        PackageManager.DONT_KILL_APP
                                    );
                                }
                            }

                            // Enable the selected alias
                            pm.setComponentEnabledSetting(
                                new ComponentName(this.activity.getApplicationContext(), aliasToEnable),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP
                            );

                            result.success(true);

                        } catch (Exception e) {
                            // An exception partway through leaves every alias disabled before it
                            // in that state; the caller receives only the message.
                            result.error("ICON_CHANGE_FAILED", "Failed to change icon: " + e.getMessage(), null);
                        }

                    } else {
                        result.error("INVALID_ARGUMENTS", "Alias to enable or all aliases list is null", null);
                    }

                } else {
                    result.notImplemented();
                }
                break;
            }

            default: {
                if (Intrinsics.areEqual(call.method, "startDownload")) {
                    Number idValue = call.argument("id");
                    // A missing id becomes 0, which the check below rejects.
                    long id = idValue != null ? idValue.longValue() : 0L;
                    String title = call.argument("title");
                    // A missing title becomes an empty string and is allowed, unlike url, savePath
                    // and fileName.
                    if (title == null) title = "";
                    String url = call.argument("url");
                    if (url == null) url = "";
                    String savePath = call.argument("savePath");
                    if (savePath == null) savePath = "";
                    String fileName = call.argument("fileName");
                    if (fileName == null) fileName = "";
                    Boolean replaceCurrentValue = call.argument("replaceCurrent");
                    // Defaults to false when the argument is absent.
                    boolean replaceCurrent = replaceCurrentValue != null
                            ? replaceCurrentValue.booleanValue() : false;

                    // Example: id 7 with an empty url replies INVALID_ARGUMENTS and returns, so no
                    // intent is sent and the success(true) below is never reached.
                    if (id <= 0L || url.length() == 0 || savePath.length() == 0
                            || fileName.length() == 0) {
                        result.error("INVALID_ARGUMENTS", "Download arguments are invalid", null);
                        return;
                    }

                    Intent intent = new Intent(
                            this.activity.getApplicationContext(),
                            DownloadForegroundService.class
                    );
                    intent.setAction("com.fruitpie.download.action.START");
                    // The extras use the same keys as the call arguments and carry the values
                    // after defaulting.
                    intent.putExtra("id", id);
                    intent.putExtra("title", title);
                    intent.putExtra("url", url);
                    intent.putExtra("savePath", savePath);
                    intent.putExtra("fileName", fileName);
                    intent.putExtra("replaceCurrent", replaceCurrent);
                    Context appContext = this.activity.getApplicationContext();
                    // API 26 and up start it as a foreground service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // On Android 8 and later, a service started this way must call
                        // startForeground soon after starting or the system stops it.
                        ContextCompat.startForegroundService(appContext, intent);
                    } else {
                        appContext.startService(intent);
                    }
                } else if (Intrinsics.areEqual(call.method, "cancelDownload")) {
                    Number idValue = call.argument("id");
                    // Cancel does no validation, so a missing id is sent as 0.
                    long id = idValue != null ? idValue.longValue() : 0L;
                    String reasonValue = call.argument("reason");
                    // Defaults to "cancel" when no reason is given.
                    String reason = reasonValue != null ? reasonValue : "cancel";
                    Intent intent = new Intent(
                            this.activity.getApplicationContext(),
                            DownloadForegroundService.class
                    );
                    intent.setAction("com.fruitpie.download.action.CANCEL");
                    intent.putExtra("id", id);
                    intent.putExtra("reason", reason);
                    this.activity.getApplicationContext().startService(intent);
                } else {
                    result.notImplemented();
                    return;
                }
                // Shared by start and cancel. It is sent right after the intent is handed to the
                // system, before the service does any work.
                result.success(true);
                break;
            }
        }
    }
}
