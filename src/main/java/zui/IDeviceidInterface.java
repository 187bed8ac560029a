/*
 * The ZUI device id service; ZuiIdProvider speaks its transactions through DeviceidProxy.remote.
 */
package zui;

import android.os.IInterface;

public interface IDeviceidInterface extends IInterface {
}
