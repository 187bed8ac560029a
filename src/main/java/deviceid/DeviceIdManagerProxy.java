/*
 * Client side of a Binder interface. getIdForPackage writes the interface token and a package
 * name, runs transaction 2 on the remote binder, rethrows any remote exception and returns the
 * reply string. The remote field must be set before use, as DeviceIdManagerStub.asInterface does.
 */
package deviceid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DeviceIdManagerProxy implements IDeviceIdManager {
    public IBinder remote;

    public final String getIdForPackage(String packageName) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
            _data.writeInterfaceToken("com.coolpad.deviceidsupport.IDeviceIdManager");
            _data.writeString(packageName);
            remote.transact(2, _data, _reply, 0);
            // Rethrows an exception the service wrote before the result is read; both parcels are
            // recycled in finally even on failure.
            _reply.readException();
            _result = _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
