/*
 * Stand-in for the ZUI device id service (org.repackage.com.zui.deviceidservice) that Lenovo
 * devices run: transaction 3 answers whether it has an id (1) or not (0), transaction 1 the id, generated per
 * instance.
 */
package org.repackage.com.zui.deviceidservice;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

public final class DeviceidServiceBinder extends Binder {
    public final String id = UUID.randomUUID().toString();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 3) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
        reply.writeNoException();
        if (code == 1) {
            reply.writeString(id);
        } else {
            reply.writeInt(id.isEmpty() ? 0 : 1);
        }
        return true;
    }
}
