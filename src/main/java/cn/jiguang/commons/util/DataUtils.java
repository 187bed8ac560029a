/*
 * A single emptiness test that treats text, collections, maps and JSON containers alike, for
 * callers that only need "has content".
 */
package cn.jiguang.commons.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

public final class DataUtils {

    private DataUtils() {
    }

    /** False for null and for empty text, collections, maps and JSON. */
    public static boolean isValid(Object value) {
        // JSONObject.NULL is the placeholder org.json uses for JSON null, so it counts as empty
        // like Java null.
        if (value == null || value == JSONObject.NULL) {
            return false;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() > 0;
        }
        if (value instanceof Collection) {
            return !((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return !((Map<?, ?>) value).isEmpty();
        }
        if (value instanceof JSONObject) {
            return ((JSONObject) value).length() > 0;
        }
        // Any other type, such as a number or Boolean, is always valid; a JSONArray is valid only
        // when it holds an element.
        return !(value instanceof JSONArray) || ((JSONArray) value).length() > 0;
    }
}
