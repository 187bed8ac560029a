/*
 * Reads the OAID from the HeyTap OpenID service: binds it, waits a bounded time for the
 * connection, asks for this app's "OUID" and unbinds again.
 */
package common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

import deviceid.ServiceConnectionHandler;
import oaid.OaidHolder;
import openid.IOpenID;

public final class IdReader {
    /**
     * Upper bound on how long readId blocks waiting for the service connection.
     */
    private static final long WAIT_MILLIS = 3000L;

    private IdReader() {
    }

    public static String readId(Context ctx) throws Exception {
        // Binding and unbinding both go through the application context, so they are paired on the
        // same context.
        Context app = ctx.getApplicationContext();
        OaidHolder holder = new OaidHolder();
        ServiceConnectionHandler connection = new ServiceConnectionHandler(1, holder);
        Intent intent = new Intent("action.com.heytap.openid.OPEN_ID_SERVICE")
                .setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
        // When the service cannot be bound at all, the method returns null without waiting.
        if (!app.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        try {
            synchronized (holder.lock) {
                // The deadline is fixed once in nanoTime, so spurious wakeups do not extend the
                // total wait beyond about 3000 ms.
                long end = System.nanoTime() + WAIT_MILLIS * 1_000_000L;
                long left;
                // Recomputes the remaining milliseconds on each pass; after waking at 1200 ms, it
                // waits 1800 more. Integer division turns a remainder under 1 ms into 0, which
                // ends the loop.
                while (holder.service == null && (left = (end - System.nanoTime()) / 1_000_000L) > 0) {
                    holder.lock.wait(left);
                }
            }
            IOpenID service = (IOpenID) holder.service;
            // A timeout leaves service null and gives null rather than an exception.
            return service == null ? null : service.getSerID(app.getPackageName(), signature(app), "OUID");
        } finally {
            // Unbinds on every path after a successful bind, including when getSerID throws.
            app.unbindService(connection);
        }
    }

    /** Lower-case hex SHA-1 of the app's first signing certificate, "" when it has none. */
    private static String signature(Context app) throws Exception {
        Signature[] signatures = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        // No signing certificates gives "" as the signature argument.
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        // Only the first certificate is hashed; SHA-1 gives 20 bytes, so the result is 40 hex
        // characters.
        for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray())) {
            // Masking with 0xff turns a negative byte into 0 to 255, so byte -1 prints as "ff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
