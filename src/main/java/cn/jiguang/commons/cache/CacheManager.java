/*
 * Singleton cache keyed by integer ids, with three layers: an in-memory ConcurrentHashMap of
 * CacheEntry objects, shared-preference strings holding entries as JSON, and per-id files, or
 * lists held by ListCache for ids 1100 and 1110. updateCache chooses a layer from
 * CacheTypes.getCacheType and a TTL from the collect config or the default policy. Bulk data is
 * written in the background by BulkWriteTask, which saves the file and stores only metadata in
 * preferences. The readers check the stored entry's validity, refresh the memory map from it, and
 * delete expired data. Errors are logged and become null or no-ops.
 */
package cn.jiguang.commons.cache;

import android.text.TextUtils;

import cn.jiguang.commons.config.CacheTypes;
import cn.jiguang.commons.config.ConfigManager;
import cn.jiguang.commons.executor.TaskExecutor;
import cn.jiguang.commons.log.Logger;
import cn.jiguang.commons.model.CacheEntry;
import cn.jiguang.commons.model.CollectConfig;
import cn.jiguang.commons.util.DataUtils;
import cn.jiguang.commons.util.FileUtils;
import cn.jiguang.commons.util.ListCache;
import cn.jiguang.commons.util.SpHelper;

import com.tencent.mm.opensdk.modelbiz.StringOutlines;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import support.Outlines;

public class CacheManager {
    private CachePolicy policy;
    /**
     * Maps Integer ids to CacheEntry. It is shared with BulkWriteTask and any caller of
     * getCacheMap.
     */
    private final ConcurrentHashMap memoryCache;

    /**
     * The holder class is initialized, and the singleton built, on first access. Being abstract,
     * it cannot be instantiated.
     */
    public abstract static class InstanceHolder {
        private static final CacheManager INSTANCE = new CacheManager();

        public static CacheManager getInstance() {
            return INSTANCE;
        }
    }

    private CacheManager() {
        this.policy = new CachePolicy();
        this.memoryCache = new ConcurrentHashMap();
    }

    /**
     * A configured cacheTime of 0 or more wins, so 0 is accepted. A negative value, a missing
     * config or an exception falls back to defaultTtl, for example 259200000 ms from the default
     * policy.
     */
    private long getCacheTtl(int cacheId, long defaultTtl) {
        try {
            CollectConfig info = ConfigManager.getInstance().getConfig(cacheId);
            if (info != null) {
                long cacheTime = info.getCacheTime();
                if (cacheTime >= 0) {
                    return cacheTime;
                }
            }
            return defaultTtl;
        } catch (Exception e) {
            Logger.errorWithCause("CacheManager", "exp err:" + cacheId, e);
            return defaultTtl;
        }
    }

    /**
     * Validity comes from the preference entry, while the data comes from ListCache. Valid
     * metadata with a null or empty list returns null without clearing anything.
     */
    private Object loadListCache(int cacheId) {
        String cacheIdStr = String.valueOf(cacheId);
        CacheEntry entry = readSpEntry(cacheIdStr);
        if (entry != null && entry.isValid()) {
            List cachedList = ListCache.getList(cacheId);
            if (cachedList == null || cachedList.isEmpty()) {
                Logger.warn("CacheManager",
                        StringOutlines.builderWith(cacheId, "", "").append(cachedList == null ? "null" : "empty").toString());
                return null;
            }
            // The memory entry keeps null data, because getMemoryCache reads list ids from
            // ListCache rather than from the entry.
            CacheEntry memEntry = (CacheEntry) getCacheMap(this).get(Integer.valueOf(cacheId));
            if (memEntry != null) {
                memEntry.update(null, entry.cacheTime, entry.startTime);
            } else {
                this.memoryCache.put(Integer.valueOf(cacheId), new CacheEntry(null, entry.cacheTime, entry.startTime));
            }
            Logger.debug("CacheManager", StringOutlines.builderWith(cacheId, "al valid:", ":").append(cachedList.size()).toString());
            return cachedList;
        }
        // Reached both when the metadata is missing and when it has expired; either way the stored
        // list is cleared.
        Logger.warn("CacheManager", "al expired:" + cacheId);
        ListCache.clear(cacheIdStr);
        return null;
    }

    /**
     * The file is read first, so an empty file returns null without checking metadata. Invalid or
     * missing metadata deletes both the file and its preference key. Valid metadata copies the
     * file text into the memory entry.
     */
    private Object loadFileCache(int cacheId) {
        try {
            String filePath = FileUtils.getCacheFilePath(cacheId);
            String content = FileUtils.readFile(filePath);
            if (TextUtils.isEmpty(content)) {
                Logger.debug("CacheManager", "file empty:" + cacheId);
                return null;
            }
            String cacheIdStr = String.valueOf(cacheId);
            CacheEntry entry = readSpEntry(cacheIdStr);
            if (entry == null || !entry.isValid()) {
                FileUtils.deleteFile(filePath);
                SpHelper.getInstance().remove(cacheIdStr);
                Logger.debug("CacheManager", "file expired:" + cacheId);
                return null;
            }
            CacheEntry memEntry = (CacheEntry) getCacheMap(this).get(Integer.valueOf(cacheId));
            if (memEntry != null) {
                memEntry.update(content, entry.cacheTime, entry.startTime);
            } else {
                this.memoryCache.put(Integer.valueOf(cacheId), new CacheEntry(content, entry.cacheTime, entry.startTime));
            }
            Logger.debug("CacheManager", "file valid:" + cacheId);
            return content;
        } catch (Throwable t) {
            Outlines.logThrowable(t, StringOutlines.builderWith(cacheId, "file cache err:", ":"), "CacheManager");
            return null;
        }
    }

    public Object getCache(int cacheId) {
        Object result;
        try {
            // Ids 1100 and 1110 are list-backed; every other id is looked up as a file.
            if (cacheId == 1100 || cacheId == 1110) {
                result = loadListCache(cacheId);
            } else {
                result = loadFileCache(cacheId);
            }
            // The log says ":file" for both branches, including list ids.
            Logger.debug("CacheManager", result != null ? "get:" + cacheId + ":file" : "miss:" + cacheId + ":file");
            return result;
        } catch (Exception e) {
            Outlines.logException(e, StringOutlines.builderWith(cacheId, "file err:", ":"), "CacheManager");
            return null;
        }
    }

    /**
     * Consults only the memory map and never reloads from disk. An expired entry is removed, and
     * for list ids its list is cleared. A value that DataUtils.isValid rejects returns null but
     * keeps the entry.
     */
    public Object getMemoryCache(int cacheId) {
        try {
            CacheEntry entry = (CacheEntry) getCacheMap(this).get(Integer.valueOf(cacheId));
            if (entry != null && entry.isValid()) {
                Object value;
                String logMsg;
                if (1100 == cacheId || 1110 == cacheId) {
                    value = ListCache.getList(cacheId);
                    if (DataUtils.isValid(value)) {
                        logMsg = "get:" + cacheId + "";
                    } else {
                        return null;
                    }
                } else {
                    value = entry.getData();
                    if (DataUtils.isValid(value)) {
                        logMsg = "get:" + cacheId + "";
                    } else {
                        return null;
                    }
                }
                Logger.debug("CacheManager", logMsg);
                return value;
            }
            if (entry != null && !entry.isValid()) {
                getCacheMap(this).remove(Integer.valueOf(cacheId));
                if (1100 == cacheId || 1110 == cacheId) {
                    ListCache.clear(String.valueOf(cacheId));
                }
            }
            return null;
        } catch (Exception e) {
            Outlines.logException(e, StringOutlines.builderWith(cacheId, "", ":"), "CacheManager");
            return null;
        }
    }

    /**
     * Reads the full preference JSON. An invalid or missing entry deletes the key. A valid one
     * with acceptable data is put into memory.
     */
    public Object getSpCache(int cacheId) {
        try {
            String cacheIdStr = String.valueOf(cacheId);
            CacheEntry entry = readSpEntry(cacheIdStr);
            if (entry == null || !entry.isValid()) {
                SpHelper.getInstance().remove(cacheIdStr);
                return null;
            }
            Object value = entry.getData();
            if (!DataUtils.isValid(value)) {
                return null;
            }
            // Replaces the map object rather than updating it, so references held to an earlier
            // entry no longer reach the map.
            getCacheMap(this).put(Integer.valueOf(cacheId), entry);
            Logger.debug("CacheManager", "get:" + cacheId + "");
            return value;
        } catch (Exception e) {
            Outlines.logException(e, StringOutlines.builderWith(cacheId, "sp err:", ":"), "CacheManager");
            return null;
        }
    }

    public CacheEntry getMemoryEntry(int cacheId) {
        return (CacheEntry) getCacheMap(this).get(Integer.valueOf(cacheId));
    }

    /**
     * An empty or missing string and a parse failure both give null, so callers treat a corrupt
     * entry as absent; loadFileCache then deletes the file.
     */
    private CacheEntry readSpEntry(String cacheIdStr) {
        try {
            String json = SpHelper.getInstance().getString(cacheIdStr, null);
            return !TextUtils.isEmpty(json) ? CacheEntry.fromJson(json) : null;
        } catch (Exception e) {
            Outlines.logException(e, StringOutlines.builderOf("read sp err:", cacheIdStr, ":"), "CacheManager");
            return null;
        }
    }

    /**
     * Used for types 3 and 4: the entry is kept only in memory and is not written to preferences.
     */
    private void updateMemory(int cacheId, Object dataToCache, long cacheTime, long cacheStartTime) {
        try {
            CacheEntry entry = (CacheEntry) getCacheMap(this).get(Integer.valueOf(cacheId));
            if (entry != null) {
                entry.update(dataToCache, cacheTime, cacheStartTime);
            } else {
                getCacheMap(this).put(Integer.valueOf(cacheId), new CacheEntry(dataToCache, cacheTime, cacheStartTime));
            }
        } catch (Exception e) {
            Outlines.logException(e, StringOutlines.builderWith(cacheId, "mem update err:", ":"), "CacheManager");
        }
    }

    /**
     * The memory entry is updated or created first; its full JSON, data included, is then written
     * under the id string.
     */
    private void updateMemoryAndSp(int cacheId, Object dataToCache, long cacheTime, long cacheStartTime) {
        try {
            String cacheIdStr = String.valueOf(cacheId);
            CacheEntry entry = (CacheEntry) getCacheMap(this).get(Integer.valueOf(cacheId));
            if (entry != null) {
                entry.update(dataToCache, cacheTime, cacheStartTime);
            } else {
                entry = new CacheEntry(dataToCache, cacheTime, cacheStartTime);
                getCacheMap(this).put(Integer.valueOf(cacheId), entry);
            }
            SpHelper.getInstance().putString(cacheIdStr, entry.toFullJson());
        } catch (Exception e) {
            Outlines.logException(e, StringOutlines.builderWith(cacheId, "sp+mem update err:", ":"), "CacheManager");
        }
    }

    public static CacheManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Returns the live map, so changes made through it change the cache.
     */
    public static ConcurrentHashMap getCacheMap(CacheManager cm) {
        return cm.memoryCache;
    }

    /**
     * nowMs is taken once, so every write made by one call shares the same start time. An SP-type
     * id goes to updateMemoryAndSp. A BULK list id gets its metadata written here synchronously
     * and again later by BulkWriteTask, which skips the file. Other BULK ids are handled only by
     * the background task.
     */
    public void updateCache(int cacheId, Object dataToCache) {
        CacheEntry wrapper;
        try {
            long nowMs = System.currentTimeMillis();
            int cacheType = CacheTypes.getCacheType(cacheId);
            long ttl = getCacheTtl(cacheId, this.policy.ttl);
            if (cacheType != CacheTypes.SP) {
                if ((cacheId == 1100 || cacheId == 1110) && cacheType == CacheTypes.BULK) {
                    wrapper = (CacheEntry) getCacheMap(this).get(Integer.valueOf(cacheId));
                    if (wrapper != null) {
                        wrapper.update(null, ttl, nowMs);
                    } else {
                        getCacheMap(this).put(Integer.valueOf(cacheId), new CacheEntry(null, ttl, nowMs));
                    }
                    // A fresh CacheEntry is serialized here instead of the map entry, but both
                    // carry the same ttl and nowMs.
                    SpHelper.getInstance().putString(String.valueOf(cacheId), new CacheEntry(null, ttl, nowMs).toMetaJson());
                }
                updateByType(cacheId, dataToCache, cacheType, ttl, nowMs);
            } else {
                updateMemoryAndSp(cacheId, dataToCache, ttl, nowMs);
            }
        } catch (Exception e) {
            Outlines.logException(e, StringOutlines.builderWith(cacheId, "update cache err:", ":"), "CacheManager");
        }
    }

    /**
     * BULK data is written in the background, types 3 and 4 are stored in memory only, and every
     * other type is stored in memory and preferences.
     */
    public void updateByType(int cacheId, Object dataToCache, int cacheType, long ttl, long startMs) {
        if (cacheType == CacheTypes.BULK) {
            submitBulkWrite(cacheId, dataToCache, ttl, startMs);
        } else if (cacheType == 3 || cacheType == 4) {
            updateMemory(cacheId, dataToCache, ttl, startMs);
        } else {
            updateMemoryAndSp(cacheId, dataToCache, ttl, startMs);
        }
    }

    /**
     * When submit returns false, the write is only logged. Neither memory nor storage is updated
     * in that case.
     */
    private void submitBulkWrite(int cacheId, Object dataToCache, long cacheTime, long cacheStartTime) {
        try {
            BulkWriteTask task = new BulkWriteTask();
            task.setEntry(cacheId, dataToCache, cacheTime, cacheStartTime);
            if (!TaskExecutor.getInstance().submit(task, TaskExecutor.TaskType.DEVICE_INFO)) {
                Logger.warn("CacheManager", "set bulk submit failed: cid=" + cacheId);
            }
        } catch (Exception e) {
            Outlines.logException(e, StringOutlines.builderWith(cacheId, "set bulk err: cid=", ":"), "CacheManager");
        }
    }

    /**
     * Only ttl is read in this class. The default policy allows 60 entries, is persistent, and has
     * a TTL of 259200000 ms, which is 72 hours.
     */
    public static class CachePolicy {
        public final boolean persistent;
        public final int maxEntries;
        public final long ttl;

        public CachePolicy() {
            this(60, true, 259200000);
        }

        public CachePolicy(int maxEntries, boolean persistent, long ttl) {
            // Caps the entry count at 100, so new CachePolicy(150, true, t) keeps 100.
            this.maxEntries = Math.min(maxEntries, 100);
            this.persistent = persistent;
            this.ttl = ttl;
        }
    }

    /**
     * Built only through submitBulkWrite, since the constructor is private.
     */
    public static class BulkWriteTask implements Runnable {
        private Object value;
        private long timestamp;
        private long duration;
        private int cacheId;

        private BulkWriteTask() {
        }

        /**
         * Called once, before the task is submitted.
         */
        public synchronized void setEntry(int id, Object value, long duration, long timestamp) {
            this.cacheId = id;
            this.value = value;
            this.duration = duration;
            this.timestamp = timestamp;
        }

        /**
         * The memory entry keeps null data; loadFileCache fills it from the file later. For
         * non-list ids the value is written as String.valueOf(value), so a null value is saved as
         * the text "null". The metadata write that follows happens whether or not saveFile
         * succeeded.
         */
        public void run() {
            CacheManager manager = CacheManager.getInstance();
            try {
                String keyStr = String.valueOf(cacheId);
                CacheEntry wrapper = (CacheEntry) getCacheMap(manager).get(Integer.valueOf(cacheId));
                if (wrapper != null) {
                    wrapper.update(null, duration, timestamp);
                } else {
                    wrapper = new CacheEntry(null, duration, timestamp);
                    getCacheMap(manager).put(Integer.valueOf(cacheId), wrapper);
                }
                if (cacheId != 1100 && cacheId != 1110) {
                    manager.saveFile(cacheId, String.valueOf(value), wrapper);
                }
                SpHelper.getInstance().putString(keyStr, wrapper.toMetaJson());
            } catch (Exception e) {
                // On failure only the memory entry is refreshed; nothing is persisted.
                try {
                    CacheEntry wrapper = (CacheEntry) getCacheMap(manager).get(Integer.valueOf(cacheId));
                    if (wrapper != null) {
                        wrapper.update(null, duration, timestamp);
                    } else {
                        getCacheMap(manager).put(Integer.valueOf(cacheId), new CacheEntry(null, duration, timestamp));
                    }
                } catch (Throwable e1) {
                    Logger.warn("CacheManager", "fallback mem update err:" + cacheId + ":" + e1.getMessage());
                }
            }
        }
    }

    /**
     * Metadata is stored only after a successful file write and only when entry is non-null, so a
     * null entry saves the file alone.
     */
    public void saveFile(int cacheId, String data, CacheEntry entry) {
        try {
            String filePath = FileUtils.getCacheFilePath(cacheId);
            if (FileUtils.writeFile(filePath, data)) {
                if (entry != null) {
                    String cacheIdStr = String.valueOf(cacheId);
                    SpHelper.getInstance().putString(cacheIdStr, entry.toMetaJson());
                    Logger.debug("CacheManager", "file saved:" + cacheId);
                }
            } else {
                Logger.warn("CacheManager", "file save failed:" + cacheId);
            }
        } catch (Exception e) {
            Outlines.logException(e, StringOutlines.builderWith(cacheId, "file save err:", ":"), "CacheManager");
        }
    }
}
