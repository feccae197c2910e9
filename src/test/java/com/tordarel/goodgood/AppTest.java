/*
 * Checks startup and the method channels through AppHarness. The Application subclass runs the
 * initializer with itself as context, and the first channelCode log line differs with and without
 * the bundled config asset. The native and control channels answer known methods with success
 * envelopes and unknown ones with null, and setAppIcon moves the launcher entry between aliases.
 */
package com.tordarel.goodgood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;

import bootstrap.AppComponents;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startRunsInitializerAndLogsChannelCode() {
        new AppHarness();
        assertTrue(RuntimeEnvironment.getApplication() instanceof FruitApplication);
        assertSame(RuntimeEnvironment.getApplication(), AppComponents.getInstance().initializer.context);
        // The first line on the channelCode tag is the one written at startup from the packaged
        // config values.
        assertEquals("Config: official official ==", ShadowLog.getLogsForTag("channelCode").get(0).msg);
    }

    @Test
    @Config(shadows = AssetsWithoutConfig.class)
    public void missingConfigLogsTheDefaultChannelCode() {
        new AppHarness();
        assertEquals("Config: default_value default_value ==", ShadowLog.getLogsForTag("channelCode").get(0).msg);
    }

    /** The packaged assets as an install would have them without the config file. */
    @Implements(value = AssetManager.class, isInAndroidSdk = false)
    public static class AssetsWithoutConfig extends ShadowArscAssetManager14 {
        @Implementation
        protected static long nativeOpenAsset(long ptr, String fileName, int accessMode) throws FileNotFoundException {
            // Only asset paths ending in app_config.json fail as if absent; every other open goes
            // through Robolectric's usual shadow, so startup still succeeds and logs its fallback
            // values.
            if (fileName.endsWith("app_config.json")) throw new FileNotFoundException(fileName);
            return ShadowArscAssetManager10.nativeOpenAsset(ptr, fileName, accessMode);
        }
    }

    @Test
    public void channelsAnswerOnTheEnginesMessenger() {
        AppHarness app = new AppHarness();
        // Replies arrive as envelopes, so each success is a one-element list holding the returned
        // value.
        assertEquals(Collections.singletonList("Data from Kotlin!"), app.call(AppHarness.NATIVE, "getNativeData", null));
        assertEquals(Collections.singletonList(true), app.call(AppHarness.CONTROL, "cancelDownload", null));
        // Cancel on the events channel answers with a null value and also detaches the event sink
        // for the rest of the test.
        assertEquals(Collections.singletonList(null), app.call(AppHarness.EVENTS, "cancel", null));
    }

    @Test
    public void kiwiDomainComesFromTheSdkOrIsEmpty() {
        AppHarness app = new AppHarness();
        System.setProperty("kiwi.fruit-api1", "127.0.0.1:8899");
        try {
            assertEquals(Collections.singletonList("http://127.0.0.1:8899"), app.call(AppHarness.NATIVE, "getKiwiDomain", null));
        } finally {
            // Cleared in finally so the property cannot leak into later tests, even when the
            // assertion fails.
            System.clearProperty("kiwi.fruit-api1");
        }
        // With the property unset the reply is an empty string, not an error.
        assertEquals(Collections.singletonList(""), app.call(AppHarness.NATIVE, "getKiwiDomain", null));
    }

    @Test
    public void setAppIconSwitchesTheLauncherEntry() {
        AppHarness app = new AppHarness();
        String a = "com.tordarel.goodgood.IconA";
        String b = "com.tordarel.goodgood.IconB";
        // Before any call only alias A resolves as a launcher activity.
        assertEquals(Collections.singletonList(a), launcherEntries(app));
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("aliasToEnable", b);
        arguments.put("allAliases", new ArrayList<>(Arrays.asList(a, b)));
        assertEquals(Collections.singletonList(true), app.call(AppHarness.NATIVE, "setAppIcon", arguments));
        assertEquals(Collections.singletonList(b), launcherEntries(app));

        arguments.remove("allAliases");
        // Without allAliases the call is rejected, and element 0 of the error envelope is the
        // error code.
        List<?> answer = app.call(AppHarness.NATIVE, "setAppIcon", arguments);
        assertEquals("INVALID_ARGUMENTS", answer.get(0));
    }

    private static List<String> launcherEntries(AppHarness app) {
        // Restricting the query to this package lists only the app's own aliases whose launcher
        // entries are enabled.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.app.getPackageName());
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : app.app.getPackageManager().queryIntentActivities(launcher, 0)) {
            names.add(info.activityInfo.name);
        }
        return names;
    }

    @Test
    public void unknownMethodsAreNotImplementedOnBothChannels() {
        AppHarness app = new AppHarness();
        // A null envelope is Flutter's not-implemented reply, and both channels give it.
        assertNull(app.call(AppHarness.NATIVE, "noSuchMethod", null));
        assertNull(app.call(AppHarness.CONTROL, "noSuchMethod", null));
    }
}
