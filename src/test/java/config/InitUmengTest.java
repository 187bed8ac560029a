/*
 * Checks what initUmeng on the init channel does. With an app key in the manifest meta-data, it
 * sets up the SDK, stores the key and channel, and writes a fixed sequence of records. Without a
 * key, it skips setup. The SDK's state lives in static fields that survive between tests and
 * calls, so resetSdk clears them before each activity is built. records reads the rows an event
 * worker writes to analytics.db, after first draining that worker.
 */
package config;

import static org.junit.Assert.*;

import agent.AgentState;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.ls.yinshu_app.MainActivity;
import dispatch.EventDispatcher;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import methodcall.ChannelCall;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import storage.DeviceStore;

@RunWith(RobolectricTestRunner.class)
public class InitUmengTest {
    private MainActivity activity;
    private Context ctx;

    @Before
    public void setUp() {
        resetSdk();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ctx = activity.getApplicationContext();
    }

    /**
     * Clearing these makes a call behave as on a fresh start, while data kept through DeviceStore
     * and the database remains.
     */
    private static void resetSdk() {
        SdkConfigure.initialized = false;
        SdkConfigure.preInitDone = false;
        SdkConfigure.appKey = null;
        SdkConfigure.channel = null;
        SdkConfigure.policyGrantInvoked = 0;
        SdkConfigure.policyGrantResult = 0;
        AgentState.ready = false;
    }

    private Object call(String method) {
        // The reply goes into an array because the lambda can only write through an effectively
        // final variable. "no reply" is left if nothing answers before send returns.
        Object[] reply = {"no reply"};
        activity.flutterEngine.peer.send(MainActivity.INIT_CHANNEL, new ChannelCall(method, null), r -> reply[0] = r);
        return reply[0];
    }

    /** Waits until the worker thread has handled everything sent so far (it runs events in order). */
    private void drainEvents() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The handler counts the latch down and returns true. The five-second wait bounds a stuck
        // worker.
        EventDispatcher.send(ctx, 0, m -> { done.countDown(); return true; }, null);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** The stored records as "type body" lines. */
    private List<String> records() throws InterruptedException {
        drainEvents();
        List<String> out = new ArrayList<>();
        // Before any record is written the database file may not exist, which reads as no records.
        if (!ctx.getDatabasePath("analytics.db").exists()) {
            return out;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("analytics.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT type, body FROM records ORDER BY _id", null)) {
            while (c.moveToNext()) {
                out.add(c.getInt(0) + " " + c.getString(1));
            }
        }
        return out;
    }

    private static List<Integer> types(List<String> records) {
        List<Integer> out = new ArrayList<>();
        for (String r : records) {
            // The type is the text before the first space, for example 32800 from "32800 {...}".
            out.add(Integer.parseInt(r.substring(0, r.indexOf(' '))));
        }
        return out;
    }

    @Test
    public void initUmengSetsUpOnceAndTakesNormalPathOnLaterRun() throws Exception {
        assertEquals(Collections.singletonList("ok"), call("initUmeng"));
        assertTrue(SdkConfigure.initialized);
        assertTrue(AgentState.ready);
        assertEquals("YOUR_UMENG_APPKEY", DeviceStore.getString(ctx, "appkey"));
        assertEquals("YOUR_UMENG_APPKEY", DeviceStore.getString(ctx, "last_appkey"));
        assertEquals("official", DeviceStore.getString(ctx, "channel"));
        // Pre-init is reported missing after this run, matching preInitInvoked 0 in the report
        // below.
        assertTrue(SdkConfigure.isPreInitMissing(ctx));
        List<String> first = records();
        assertEquals(Arrays.asList(32800, 32792, 32793, 32781), types(first));
        // substring(6) skips a five-digit type and its space, so "32792 {"value":1}" leaves just
        // the JSON body.
        assertEquals(1, new JSONObject(first.get(1).substring(6)).getInt("value"));
        JSONObject report = new JSONObject(first.get(2).substring(6));
        assertEquals(0, report.getInt("preInitInvoked"));
        assertEquals(1, report.getInt("policyGrantResult"));
        assertEquals(DeviceStore.getDeviceId(ctx), new JSONObject(first.get(3).substring(6)).getString("id"));

        // Without a reset the initialized flag stays set, so a second call writes only the first
        // two record types.
        assertEquals(Collections.singletonList("ok"), call("initUmeng"));
        List<String> second = records();
        assertEquals(Arrays.asList(32800, 32792), types(second.subList(first.size(), second.size())));

        // After a reset the full setup runs again, but with the first run's app key now stored,
        // the last record type differs from the first run's.
        resetSdk();
        assertEquals(Collections.singletonList("ok"), call("initUmeng"));
        List<String> later = records();
        assertEquals(Arrays.asList(32800, 32792, 32793, 32791), types(later.subList(second.size(), later.size())));
    }

    @Test
    public void missingAppKeySkipsSetupAndOtherMethodsAreNotImplemented() throws Exception {
        // Removing the application meta-data leaves no app key. The call still replies ok, but
        // nothing is set up and only the first two record types are written. initPush gets a null
        // reply.
        Shadows.shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).applicationInfo.metaData = null;
        assertEquals(Collections.singletonList("ok"), call("initUmeng"));
        assertFalse(SdkConfigure.initialized);
        assertFalse(SdkConfigure.preInitDone);
        assertFalse(AgentState.ready);
        assertNull(DeviceStore.getString(ctx, "appkey"));
        assertEquals(Arrays.asList(32800, 32792), types(records()));
        assertNull(call("initPush"));
    }
}
