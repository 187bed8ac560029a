package app.util;

import android.os.SystemClock;

/** A clock in milliseconds since boot; SYSTEM reads the device's. */
public interface TimeSource {
    TimeSource SYSTEM = SystemClock::elapsedRealtime;

    long elapsedRealtime();
}
