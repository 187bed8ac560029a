/*
 * Stand-in for the Coolpad device id service (com.coolpad.deviceidsupport) that Coolpad devices
 * run: transaction 2, getIdForPackage(package), answers an id derived from this instance's random
 * seed and the package.
 */
package com.coolpad.deviceidsupport;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class DeviceIdManagerBinder extends Binder {
    private final String seed = UUID.randomUUID().toString();

    public String idFor(String packageName) {
        return UUID.nameUUIDFromBytes((seed + packageName).getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 2) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("com.coolpad.deviceidsupport.IDeviceIdManager");
        String packageName = data.readString();
        reply.writeNoException();
        reply.writeString(idFor(packageName));
        return true;
    }
}
