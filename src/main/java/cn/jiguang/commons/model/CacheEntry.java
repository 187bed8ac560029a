/*
 * Holds one cached value with its lifetime and start time, swaps all three together under the
 * entry's lock, and converts to and from JSON. The full JSON carries the data, while the meta JSON
 * carries only the two times. fromJson reads either form back.
 */
package cn.jiguang.commons.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cached data with its time to live (cacheTime, ms) counted from startTime.
 */
public class CacheEntry {
    private Object data;
    public long cacheTime;
    public long startTime;

    public CacheEntry(Object data, long cacheTime, long startTime) {
        update(data, cacheTime, startTime);
    }

    public synchronized void update(Object data, long cacheTime, long startTime) {
        this.data = data;
        this.cacheTime = cacheTime;
        this.startTime = startTime;
    }

    public Object getData() {
        return data;
    }

    public boolean isValid() {
        long age = System.currentTimeMillis() - startTime;
        // With startTime 1000 and cacheTime 500, the entry is valid for clock values 1000 through
        // 1499. A startTime in the future, or a cacheTime of zero or less, is never valid.
        return age >= 0 && age < cacheTime;
    }

    public synchronized String toFullJson() throws JSONException {
        return meta().put("data", data).toString();
    }

    /** The times only: the data is kept elsewhere. */
    public synchronized String toMetaJson() throws JSONException {
        return meta().toString();
    }

    private JSONObject meta() throws JSONException {
        return new JSONObject().put("cacheTime", cacheTime).put("startTime", startTime);
    }

    public static CacheEntry fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        // A JSON without "data" gives null data through opt, but missing cacheTime or startTime
        // makes getLong throw JSONException.
        return new CacheEntry(o.opt("data"), o.getLong("cacheTime"), o.getLong("startTime"));
    }
}
