/*
 * Client side of IOpenID over a remote binder: getSerID is transaction 1.
 */
package openid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class OpenIdProxy implements IOpenID {
    public IBinder remote;

    @Override
    public String getSerID(String packageName, String sign, String type) throws RemoteException {
        // Both parcels are recycled in finally, so they go back to the pool even when transact or
        // readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            data.writeString(sign);
            data.writeString(type);
            // Flag 0 makes a blocking two-way call. readException rethrows any exception the
            // service wrote before the reply string.
            remote.transact(1, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        // The proxy's binder is the one every call goes through.
        return remote;
    }
}
