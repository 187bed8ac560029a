/*
 * Connection to the ZUI device id service: puts a DeviceidProxy for its binder into holder.service while
 * connected and clears it when the service goes away.
 */
package zuiservice;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.media.session.ServiceBinding;

import zui.DeviceidProxy;

public final class ZuiServiceConnection implements ServiceConnection {
    public final ServiceBinding holder;

    public ZuiServiceConnection(ServiceBinding holder) {
        this.holder = holder;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        holder.service = binder == null ? null : new DeviceidProxy(binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        holder.service = null;
    }
}
