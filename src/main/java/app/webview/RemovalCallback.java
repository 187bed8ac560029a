package app.webview;

import android.util.Log;

/** Logs when Dart could not drop its strong reference to a collected instance. */
public final class RemovalCallback {
    public final long identifier;

    public RemovalCallback(long identifier) {
        this.identifier = identifier;
    }

    /** error is null on success. */
    public void onResult(String error) {
        if (error != null) {
            Log.e("InstanceManager", "Failed to remove Dart strong reference with identifier: " + identifier + ": " + error);
        }
    }
}
