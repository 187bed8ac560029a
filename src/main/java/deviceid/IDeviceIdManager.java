/*
 * The Coolpad device id service: the id it keeps for a package.
 */
package deviceid;

import android.os.IInterface;
import android.os.RemoteException;

public interface IDeviceIdManager extends IInterface {
    String getIdForPackage(String packageName) throws RemoteException;
}
