package cn.jiguang.commons.util;

import android.text.TextUtils;

import cn.jiguang.commons.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Listed data (the list ids 1100/1110): a JSON array in the id's cache file.
 */
public final class ListCache {

    private ListCache() {
    }

    /** The listed items, or null when nothing is listed. */
    public static List<Object> getList(int cacheId) {
        String content = FileUtils.readFile(FileUtils.getCacheFilePath(cacheId));
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(content);
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(array.get(i));
            }
            return list;
        } catch (JSONException e) {
            Logger.warn("ListCache", "bad list:" + cacheId);
            return null;
        }
    }

    public static void clear(String cacheId) {
        FileUtils.deleteFile(FileUtils.getCacheFilePath(Integer.parseInt(cacheId)));
    }
}
