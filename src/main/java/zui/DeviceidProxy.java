/*
 * Client side of IDeviceidInterface: the service's binder.
 */
package zui;

import android.os.IBinder;

public final class DeviceidProxy implements IDeviceidInterface {
    public final IBinder remote;

    public DeviceidProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
