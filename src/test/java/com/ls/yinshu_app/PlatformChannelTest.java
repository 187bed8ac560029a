/*
 * Calls the platform channel of a freshly started MainActivity and checks both the replies and the
 * activities it starts. The calls cover the WebView user agent, a device ID kept across
 * activities, a browsable view intent for external URLs, and an APK install. When the app may not
 * request installs, the install first sends the user to the unknown-sources setting. Invalid
 * arguments come back as lists whose first element is an error code.
 */
package com.ls.yinshu_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebSettings;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformChannelTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Object call(Dart dart, String method, Object arguments) {
        return dart.call(MainActivity.PLATFORM_CHANNEL, method, arguments);
    }

    @Test
    public void userAgentIsTheWebViewDefault() {
        assertEquals(List.of(WebSettings.getDefaultUserAgent(app)), call(new Dart(), "userAgent", null));
    }

    @Test
    public void deviceIdIsStableAcrossCallsAndRestarts() {
        Dart dart = new Dart();
        // The ID is unwrapped from its one-element reply list so that later replies can be
        // compared against it.
        Object id = ((List<?>) call(dart, "deviceId", null)).get(0);
        assertFalse(((String) id).isEmpty());
        assertEquals(List.of(id), call(dart, "deviceId", null));
        // A new Dart builds a new activity, so equality here means the ID outlives the first
        // activity.
        assertEquals(List.of(id), call(new Dart(), "deviceId", null));
    }

    @Test
    public void openExternalUrlStartsABrowsableView() {
        Dart dart = new Dart();
        assertEquals(List.of(true), call(dart, "openExternalUrl", "https://example.com/a"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/a", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void installApkAsksForPermissionThenStartsTheInstaller() throws Exception {
        File apk = new File(app.getCacheDir(), "update.apk");
        assertTrue(apk.createNewFile());
        Dart dart = new Dart();
        // With installs not allowed, the reply is false and the started activity is the
        // unknown-sources settings screen for this package.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        assertEquals(List.of(false), call(dart, "installApk", apk.getPath()));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.ls.yinshu_app", settings.getDataString());

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(List.of(true), call(dart, "installApk", apk.getPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        // The APK under the cache directory is handed out as a file-provider content URI, with
        // read permission granted to the installer.
        assertEquals("content://com.ls.yinshu_app.fileprovider/cache/update.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void badArgumentsAndUnknownMethodsAreRefused() {
        Dart dart = new Dart();
        // An empty URL or path is refused before any file check. A path that does not exist gets
        // its own code, and an unknown method gets a null reply.
        assertEquals("INVALID_ARGS", ((List<?>) call(dart, "openExternalUrl", "")).get(0));
        assertEquals("INVALID_ARGS", ((List<?>) call(dart, "installApk", "")).get(0));
        assertEquals("FILE_NOT_FOUND", ((List<?>) call(dart, "installApk", "/no/such.apk")).get(0));
        assertNull(call(dart, "reboot", null));
    }
}
