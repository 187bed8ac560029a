/*
 * Stand-in for the HeyTap OpenID service (com.heytap.openid) that OPPO-family devices run:
 * answers IOpenID transaction 1, getSerID(package, sign, type), with an id derived from this
 * instance's random seed, the package and the type.
 */
package com.heytap.openid;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class OpenIdServiceBinder extends Binder {
    private final String seed = UUID.randomUUID().toString();

    public String idFor(String packageName, String type) {
        return UUID.nameUUIDFromBytes((seed + packageName + type).getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("com.heytap.openid.IOpenID");
        String packageName = data.readString();
        data.readString();
        String type = data.readString();
        reply.writeNoException();
        reply.writeString(idFor(packageName, type));
        return true;
    }
}
