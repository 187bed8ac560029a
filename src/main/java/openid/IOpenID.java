/*
 * The HeyTap OpenID service: the id of a given type ("OUID" is the OAID) for a package and the
 * SHA-1 of its signing certificate.
 */
package openid;

import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenID extends IInterface {
    String DESCRIPTOR = "com.heytap.openid.IOpenID";

    String getSerID(String packageName, String sign, String type) throws RemoteException;
}
