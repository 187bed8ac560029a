/*
 * Robolectric tests for PacketUtil's device id lookup, run against in-process binder services that
 * are registered per manufacturer. Further tests cover its packet trimming and Thrift field
 * skipping, the page time tracker, and the blocking service connection. Before each test, setUp
 * clears PacketUtil's static provider and initialized flag, so the next getDeviceId chooses a
 * provider again. Id lookups go through onWorker because getDeviceId throws IllegalStateException
 * on the main thread, and service connections arrive only when the main looper is idled. Some
 * tests count rows in the records table of analytics.db directly.
 */
package deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import com.coolpad.deviceidsupport.DeviceIdManagerBinder;
import com.heytap.openid.OpenIdServiceBinder;

import config.SdkConfigure;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TMemoryBuffer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.repackage.com.zui.deviceidservice.DeviceidServiceBinder;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These statics outlive a single test, so both are cleared to keep one test's provider
        // from answering the next.
        PacketUtil.idProvider = null;
        PacketUtil.initialized = false;
        // Resets any brand a previous test left behind; the tests themselves set only the
        // manufacturer.
        ShadowBuild.setBrand("generic");
    }

    /** Runs job on a worker thread, idling the main looper (where connections arrive) meanwhile. */
    private <T> T onWorker(Callable<T> job) throws Exception {
        FutureTask<T> task = new FutureTask<>(job);
        new Thread(task).start();
        // Polls rather than blocking on get(), because the worker may be waiting on a bind that
        // completes only when the main looper runs.
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return task.get();
    }

    /**
     * Makes bindService for an intent with this action and component hand back binder; with a null
     * action the intent carries only the component.
     */
    private void bind(String action, String pkg, String cls, IBinder binder) {
        ComponentName name = new ComponentName(pkg, cls);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setComponent(name), name, binder);
    }

    @Test
    public void heyTapIdNeedsItsPackage() throws Exception {
        ShadowBuild.setManufacturer("OPPO");
        OpenIdServiceBinder service = new OpenIdServiceBinder();
        bind("action.com.heytap.openid.OPEN_ID_SERVICE", "com.heytap.openid", "com.heytap.openid.IdentifyService", service);
        // The service is bound but the com.heytap.openid package is not installed, so the lookup
        // yields null.
        assertNull(onWorker(() -> PacketUtil.getDeviceId(app)));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.heytap.openid";
        info.setLongVersionCode(1);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Clears the provider chosen by the first lookup so the newly installed package is taken
        // into account.
        PacketUtil.idProvider = null;
        PacketUtil.initialized = false;
        // The expected id is keyed on this app's package and the type OUID.
        assertEquals(service.idFor(app.getPackageName(), "OUID"), onWorker(() -> PacketUtil.getDeviceId(app)));
    }

    @Test
    public void zuiGivesIdOnceConnected() throws Exception {
        ShadowBuild.setManufacturer("LENOVO");
        DeviceidServiceBinder service = new DeviceidServiceBinder();
        bind(null, "org.repackage.com.zui.deviceidservice", "org.repackage.com.zui.deviceidservice.DeviceidService", service);
        // The first lookup yields null even though the looper idles meanwhile; the extra idle that
        // follows lets the second lookup return the service's id.
        assertNull(onWorker(() -> PacketUtil.getDeviceId(app)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(service.id, onWorker(() -> PacketUtil.getDeviceId(app)));
    }

    @Test
    public void coolpadGivesIdForPackage() throws Exception {
        ShadowBuild.setManufacturer("Coolpad");
        DeviceIdManagerBinder service = new DeviceIdManagerBinder();
        bind(null, "com.coolpad.deviceidsupport", "com.coolpad.deviceidsupport.DeviceIdService", service);
        // Coolpad answers on the first call, with an id keyed on this app's package name.
        assertEquals(service.idFor(app.getPackageName()), onWorker(() -> PacketUtil.getDeviceId(app)));
    }

    @Test
    public void otherMakerGivesNullAndMainThreadThrows() throws Exception {
        ShadowBuild.setManufacturer("Acme");
        // An unknown maker gets null on a worker thread, while the same call on the main thread
        // throws.
        assertNull(onWorker(() -> PacketUtil.getDeviceId(app)));
        assertThrows(IllegalStateException.class, () -> PacketUtil.getDeviceId(app));
    }

    /**
     * Counts records rows matching a SQL condition that is pasted into the query text; "1" counts
     * every row.
     */
    private int rows(String where) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("analytics.db").getPath(), null, 0);
             Cursor c = db.rawQuery("SELECT COUNT(*) FROM records WHERE " + where, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void trimPacketDropsBulkAndClearsStoreOverLimit() throws Exception {
        JSONObject raw = new JSONObject("{\"header\":{\"v\":1},\"content\":{\"analytics\":"
                + "{\"ekv\":[1],\"gkv\":[2],\"error\":[3],\"sessions\":[4]}}}");
        // With a limit of 1000 the packet survives, but ekv, gkv and error are removed from
        // analytics, leaving only sessions, and the header is unchanged.
        JSONObject trimmed = PacketUtil.trimPacket(app, 1000, raw);
        JSONObject analytics = trimmed.getJSONObject("content").getJSONObject("analytics");
        assertEquals("[\"sessions\"]", analytics.names().toString());
        assertEquals(1, trimmed.getJSONObject("header").getInt("v"));

        AnalyticsManager store = AnalyticsManager.getInstance(app);
        for (int type = 1; type <= 3; type++) {
            // One record each of types 1, 2 and 3 under key k gives three rows.
            store.saveRecords("k", new JSONObject().put("n", type), type);
        }
        store.pendingEvents.add(new JSONObject());
        assertEquals(3, rows("1"));
        // A limit of 10 is too small: trimPacket returns null and empties both the records table
        // and the in-memory pending events.
        assertNull(PacketUtil.trimPacket(app, 10, raw));
        assertEquals(0, rows("1"));
        assertTrue(store.pendingEvents.isEmpty());
    }

    @Test
    public void skipFieldLeavesStreamAtNextValue() throws Exception {
        // Writes a struct with a list of two i32, a map of one string to i64, and a string, then
        // the stop marker, followed by a sentinel 42 outside the struct.
        TMemoryBuffer buffer = new TMemoryBuffer(64);
        TBinaryProtocol out = new TBinaryProtocol(buffer);
        out.writeStructBegin(new TStruct("s"));
        out.writeFieldBegin(new TField("l", TType.LIST, (short) 1));
        out.writeListBegin(new TList(TType.I32, 2));
        out.writeI32(7);
        out.writeI32(8);
        out.writeFieldBegin(new TField("m", TType.MAP, (short) 2));
        out.writeMapBegin(new TMap(TType.STRING, TType.I64, 1));
        out.writeString("k");
        out.writeI64(9L);
        out.writeFieldBegin(new TField("s", TType.STRING, (short) 3));
        out.writeString("text");
        out.writeFieldStop();
        out.writeI32(42);
        byte[] bytes = buffer.getArray();
        int length = buffer.length();

        // Reads and writes share one buffer, so skipping the struct from its start must consume
        // exactly its bytes and leave 42 next.
        PacketUtil.skipField(out, TType.STRUCT);
        assertEquals(42, out.readI32());

        // A fresh buffer holding the same bytes, since the first pass consumed them.
        TMemoryBuffer again = new TMemoryBuffer(length);
        again.write(bytes, 0, length);
        // A depth limit of 1 is too small for a struct that nests a list and a map, so skipping
        // fails with this message.
        TProtocolException e = assertThrows(TProtocolException.class,
                () -> PacketUtil.skipFieldDepth(new TBinaryProtocol(again), TType.STRUCT, 1));
        assertEquals("Maximum skip depth exceeded", e.getMessage());
    }

    @Test
    public void fivePagesAreSavedUnderCurrentKey() throws Exception {
        AnalyticsManager.getInstance(app).getWritableDatabase();
        // A key unique to this run shows that the rows were saved under the key current at save
        // time.
        SdkConfigure.appKey = "key-" + System.nanoTime();
        PageTimeTracker.pageRecords = new JSONArray();
        PageTimeTracker tracker = new PageTimeTracker();
        // Each round adds page start times 1000+i and 2000+i and then calls endLongestPage; the
        // checks below expect late0 through late4 to be the pages recorded.
        for (int i = 0; i < 5; i++) {
            tracker.pageStartTimes.put("early" + i, 1000L + i);
            tracker.pageStartTimes.put("late" + i, 2000L + i);
            tracker.endLongestPage();
        }
        // Saving happens off the test thread, so this waits up to five seconds for a type 2 row to
        // appear.
        long end = System.currentTimeMillis() + 5000;
        while (rows("type = 2") == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("analytics.db").getPath(), null, 0);
             Cursor c = db.rawQuery("SELECT key, body FROM records WHERE type = 2", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(SdkConfigure.appKey, c.getString(0));
            JSONArray pages = new JSONObject(c.getString(1)).getJSONArray("__a");
            // All five ended pages land in a single record's __a array, in round order.
            assertEquals(5, pages.length());
            for (int i = 0; i < 5; i++) {
                assertEquals("late" + i, pages.getJSONObject(i).getString("page_name"));
            }
        }
        // Restores the static key so later tests start without it.
        SdkConfigure.appKey = null;
    }

    @Test
    public void blockingConnectionHandsBinderOnce() throws Exception {
        BlockingServiceConnection connection = new BlockingServiceConnection(0);
        Binder binder = new Binder();
        connection.onServiceConnected(new ComponentName("p", "c"), binder);
        // The binder given to onServiceConnected is returned once; a second take throws.
        assertSame(binder, connection.takeBinder());
        assertThrows(IllegalStateException.class, connection::takeBinder);

        long start = System.nanoTime();
        // With no connection, takeBinder returns null, but only after at least 4.9 seconds, even
        // though the connection was built with 0.
        assertNull(new BlockingServiceConnection(0).takeBinder());
        assertFalse(System.nanoTime() - start < 4_900_000_000L);
    }
}
