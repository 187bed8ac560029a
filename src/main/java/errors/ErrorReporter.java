package errors;

import android.content.Context;
import android.util.Log;

/** Reports a failure the SDK caught and swallowed, so it is not lost silently. */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(Context context, Throwable th) {
        String pkg = context != null ? context.getPackageName() : "?";
        Log.e("ErrorReporter", "SDK error in " + pkg + ": " + th, th);
    }
}
