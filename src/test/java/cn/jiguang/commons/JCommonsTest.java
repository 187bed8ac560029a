/*
 * Exercises a cache manager with a memory tier, a SharedPreferences tier and a file tier, plus a
 * collector base class and a few model descriptions. File writes happen on the task executor, so
 * tests call drain before reading them back. The manager is a singleton that outlives a single
 * test, which is why setUp empties its memory map. Preference entries are keyed by the cache key
 * written as a decimal string and hold CacheEntry JSON.
 */
package cn.jiguang.commons;

import static org.junit.Assert.*;

import cn.jiguang.commons.base.BaseCollector;
import cn.jiguang.commons.base.CacheKeys;
import cn.jiguang.commons.cache.CacheManager;
import cn.jiguang.commons.config.ConfigManager;
import cn.jiguang.commons.executor.TaskExecutor;
import cn.jiguang.commons.executor.TaskExecutor.TaskType;
import cn.jiguang.commons.model.BluetoothDeviceInfo;
import cn.jiguang.commons.model.CacheEntry;
import cn.jiguang.commons.model.CollectConfig;
import cn.jiguang.commons.model.LocationWifiInfo;
import cn.jiguang.commons.util.FileUtils;
import cn.jiguang.commons.util.SpHelper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JCommonsTest {
    private final CacheManager cm = CacheManager.getInstance();

    @Before
    public void setUp() {
        // Initialised before each test so that SpHelper.getInstance and the preference tier have
        // the application to work with.
        SpHelper.init(RuntimeEnvironment.getApplication());
        CacheManager.getCacheMap(cm).clear();
    }

    /**
     * Submits a latch task to the DEVICE_INFO queue and waits up to five seconds. Its run is taken
     * as proof that earlier writes are done, which holds as long as that queue runs tasks in the
     * order submitted.
     */
    private static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        assertTrue(TaskExecutor.getInstance().submit(done::countDown, TaskType.DEVICE_INFO));
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void memoryCacheHoldsValue() {
        cm.updateCache(7001, "v");
        assertEquals("v", cm.getMemoryCache(7001));
    }

    @Test
    public void spCacheReadsPreferences() throws Exception {
        // The entry goes straight into preferences with a current start time and a 60000 window,
        // so getSpCache finds it live without any memory entry.
        SpHelper.getInstance().putString("7002",
                new CacheEntry("sp", 60000, System.currentTimeMillis()).toFullJson());
        assertEquals("sp", cm.getSpCache(7002));
    }

    @Test
    public void fileCacheWrittenByExecutor() throws Exception {
        // Key 1000 is one the manager writes to a file, and the file exists only once drain has
        // let the executor finish.
        cm.updateCache(1000, "bulk");
        drain();
        assertTrue(new File(FileUtils.getCacheFilePath(1000)).isFile());
        assertEquals("bulk", cm.getCache(1000));
    }

    @Test
    public void expiredEntriesAreDropped() throws Exception {
        cm.updateCache(7001, "v");
        // Moving the start time back by 4 × 24 × 3600 × 1000 = 345,600,000 ms makes the entry four
        // days old, so reading it both misses and removes it.
        cm.getMemoryEntry(7001).startTime -= 4L * 24 * 3600 * 1000;
        assertNull(cm.getMemoryCache(7001));
        assertNull(cm.getMemoryEntry(7001));

        // With this CollectConfig set for key 7003, the write is kept in no tier at all, not even
        // as a raw preference string.
        ConfigManager.getInstance().setConfig(7003, new CollectConfig(0));
        cm.updateCache(7003, "v");
        assertNull(cm.getMemoryCache(7003));
        assertNull(cm.getSpCache(7003));
        assertNull(SpHelper.getInstance().getString("7003", null));

        cm.updateCache(1010, "old");
        drain();
        String path = FileUtils.getCacheFilePath(1010);
        // Overwrites the file entry's metadata with start time 1, long past, so the next getCache
        // treats it as expired, returns null and deletes the cache file.
        SpHelper.getInstance().putString("1010", new CacheEntry(null, 1000, 1).toMetaJson());
        assertNull(cm.getCache(1010));
        assertFalse(new File(path).exists());
    }

    @Test
    public void emptyListCacheIsMiss() throws Exception {
        // For key 1100 the stored value reads back as a miss, even after the executor has run.
        cm.updateCache(1100, "ignored");
        drain();
        assertNull(cm.getCache(1100));
    }

    @Test
    public void collectorRunsThroughExecutor() throws Exception {
        // A copy-on-write list, because the executor thread appends while the test thread reads.
        final List<String> calls = new CopyOnWriteArrayList<>();
        final CountDownLatch latch = new CountDownLatch(3);
        BaseCollector collector = new BaseCollector() {
            @Override
            public void collect(boolean flag) {
                calls.add("collect:" + flag);
                latch.countDown();
            }

            @Override
            public String getTag() {
                return "test_topic";
            }

            @Override
            public void onCollectData(boolean flag, JSONObject data) {
                calls.add("data:" + data.optString("k"));
                latch.countDown();
            }
        };
        collector.collectImmediately(TaskType.DEVICE_INFO);
        collector.scheduleCollect(TaskType.DEVICE_INFO);
        collector.scheduleCollectWithData(TaskType.DEVICE_INFO, new JSONObject().put("k", "x"));
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // The order shows that the immediate call passes true, the scheduled one passes false, and
        // the data call hands its JSON to onCollectData.
        assertEquals(List.of("collect:true", "collect:false", "data:x"), calls);
    }

    @Test
    public void lastReportTimeIsNow() {
        BaseCollector.setLastReportTime("rt");
        // A five-second window allows for the time between storing the value and reading it.
        assertTrue(Math.abs(System.currentTimeMillis() - BaseCollector.getLastReportTime("rt")) < 5000);
    }

    @Test
    public void namesAndDescriptions() {
        assertEquals(File.separator + "afm.cache", CacheKeys.CacheFiles.afmCacheFile);
        LocationWifiInfo wifi = new LocationWifiInfo();
        wifi.ssid = "home";
        wifi.macAddress = "aa:bb";
        assertTrue(wifi.toString().contains("ssid='home'"));
        assertTrue(wifi.toString().endsWith("macAddress='aa:bb'}"));
        BluetoothDeviceInfo bt = new BluetoothDeviceInfo();
        bt.mac = "11:22";
        bt.flags = "f";
        assertTrue(bt.toString().contains("mac='11:22'"));
        assertTrue(bt.toString().endsWith("flags='f'}"));
    }
}
