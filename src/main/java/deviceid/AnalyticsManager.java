/*
 * The app's local analytics store: SQLite file analytics.db, one row per record in table records
 * with the app key, the type (1 session, 2 event, any other data) and the JSON body.
 */
package deviceid;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public final class AnalyticsManager extends SQLiteOpenHelper {
    private static final String TABLE = "records";
    private static AnalyticsManager instance;

    private final Context context;
    public final List<JSONObject> pendingEvents = Collections.synchronizedList(new ArrayList<>());

    private AnalyticsManager(Context context) {
        super(context, "analytics.db", null, 1);
        this.context = context;
    }

    /** One store per application context. */
    public static synchronized AnalyticsManager getInstance(Context ctx) {
        Context app = OaidFetchTask.getAppContext(ctx);
        if (instance == null || instance.context != app) {
            instance = new AnalyticsManager(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, type INTEGER, body TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void saveRecords(String key, JSONObject body, int type) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("type", type);
        values.put("body", body.toString());
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void deleteSessions() {
        getWritableDatabase().delete(TABLE, "type = ?", new String[]{"1"});
    }

    public void deleteEvents() {
        getWritableDatabase().delete(TABLE, "type = ?", new String[]{"2"});
    }

    /** Deletes the data rows when data is set, and the sessions too when sessionsToo is set. */
    public void deleteData(boolean data, boolean sessionsToo) {
        if (data) {
            getWritableDatabase().delete(TABLE, "type NOT IN (?, ?)", new String[]{"1", "2"});
        }
        if (sessionsToo) {
            deleteSessions();
        }
    }
}
