/*
 * Tracks page visit start times and turns the most recently started page into a duration record.
 * endLongestPage scans pageStartTimes for the largest start timestamp and removes that entry. It
 * then appends a JSON record with name, duration, start and type to the shared static pageRecords
 * array under LOCK. Once five or more records are pending, it prepares the session tracker and
 * sends message 4099 through MessageSender. flushRecords later swaps the array for an empty one
 * under the same LOCK and saves the detached records through AnalyticsManager.
 */
package deviceid;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import dispatch.MessageSender;
import org.json.JSONArray;
import org.json.JSONObject;
import session.SessionConstants;
import session.SessionTracker;

public class PageTimeTracker {
    /**
     * Maps a page name to its start time in milliseconds; every read and removal here locks on the
     * map itself.
     */
    public final HashMap<String, Long> pageStartTimes = new HashMap<>();
    /**
     * Guards pageRecords for both the append in endLongestPage and the swap in flushRecords, so a
     * record is never appended to an array that is being replaced.
     */
    public static final Object LOCK = new Object();

    public PageTimeTracker() {
        new Stack<>();
    }

    /**
     * Written into the "type" field of every record this tracker produces.
     */
    public int getPageType() {
        return 2;
    }

    public final void endLongestPage() {
        // Starting from zero means an entry whose start time is zero or less is never picked; with
        // an empty map longestPage stays null and nothing is recorded.
        long longest = 0L;
        String longestPage = null;
        // Picks the page with the latest start time
        synchronized (this.pageStartTimes) {
            Iterator it = this.pageStartTimes.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<String, Long> entry = (Map.Entry) it.next();
                if (entry.getValue() > longest) {
                    longest = entry.getValue();
                    longestPage = entry.getKey();
                }
            }
        }

        // The key is checked again outside the lock, and the value fetched below is tested for
        // null, because another thread may remove the entry between the two synchronized blocks.
        if (longestPage != null && !TextUtils.isEmpty(longestPage) && this.pageStartTimes.containsKey(longestPage)) {
            Long startTime;
            synchronized (this.pageStartTimes) {
                startTime = this.pageStartTimes.get(longestPage);
                this.pageStartTimes.remove(longestPage);
            }

            if (startTime == null) {
                return;
            }

            // Example: a start of 1000 and a current time of 4500 give a duration of 3500 ms.
            long endtime = System.currentTimeMillis();
            long durationTime = endtime - startTime;
            synchronized (LOCK) {
                try {
                    JSONObject record = new JSONObject();
                    record.put("page_name", longestPage);
                    record.put("duration", durationTime);
                    record.put("page_start", startTime);
                    record.put("type", this.getPageType());
                    this.pageRecords.put(record);
                    // Hands the records over once five have been collected
                    if (this.pageRecords.length() >= 5) {
                        // Without an application context the send is skipped and the records stay
                        // pending, so every later call at five or more records tries again.
                        Context ctx = OaidFetchTask.getAppContext(null);
                        if (ctx != null) {
                            SessionTracker.prepare(ctx);
                            MessageSender.send(ctx, SessionConstants.FLUSH_PAGE_RECORDS, SessionConstants.handler, null);
                        }
                    }
                } catch (Throwable e) {
                }
            }

        }
    }

    /**
     * Shared by all instances; flushRecords replaces it rather than clearing it, so code must read
     * it under LOCK instead of holding on to the reference.
     */
    public static JSONArray pageRecords = new JSONArray();

    public static void flushRecords(Context ctx) {
        try {
            if (ctx != null) {
                JSONObject eventPacket = new JSONObject();
                String records;
                synchronized (LOCK) {
                    // Serializing and replacing in one locked step means a concurrently appended
                    // record lands either in this batch or in the new array.
                    records = pageRecords.toString();
                    pageRecords = new JSONArray();
                }

                if (records.length() > 0) {
                    // Parsing the string builds an array detached from the one just swapped out;
                    // the records go under "__a" and are saved with the current key and type 2.
                    eventPacket.put("__a", new JSONArray(records));
                    if (eventPacket.length() > 0) {
                        AnalyticsManager.getInstance(ctx).saveRecords(SdkConfig.instance.currentKey(), eventPacket, 2);
                    }
                }
            }
        } catch (Throwable e) {
        }

    }
}
