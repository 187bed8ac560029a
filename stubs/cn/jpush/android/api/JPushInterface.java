/*
 * Stand-in for the JPush client library (the push service is not served here): init registers this
 * install and gives it a registration id, kept in the app's preferences, so the same install keeps
 * its id across restarts.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class JPushInterface {
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (getRegistrationID(context).isEmpty()) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs(context).edit().putString("registration_id", id).apply();
        }
    }

    /** The id given by init, or "" before it. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }
}
