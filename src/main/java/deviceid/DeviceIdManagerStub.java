/*
 * Converts an IBinder into an IDeviceIdManager. A same-process implementation registered under the
 * interface descriptor is returned directly; otherwise a new DeviceIdManagerProxy wrapping the
 * binder is built. A null binder yields null.
 */
package deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class DeviceIdManagerStub extends Binder implements IDeviceIdManager {

    public static IDeviceIdManager asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        } else {
            IInterface iin = obj.queryLocalInterface("com.coolpad.deviceidsupport.IDeviceIdManager");
            if (iin != null && iin instanceof IDeviceIdManager) {
                return (IDeviceIdManager) iin;
            }
            DeviceIdManagerProxy proxy = new DeviceIdManagerProxy();
            proxy.remote = obj;
            return proxy;
        }
    }
}
