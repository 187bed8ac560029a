/*
 * Handles two kinds of service binding, chosen by mode. Mode 0 treats target as an OaidFetchTask:
 * it asks the bound service for the id of the task's own package, stores it in task.oaid and
 * counts down the task's latch so a waiting thread resumes. Any other mode treats target as an
 * OaidHolder: it wraps the binder as an IOpenID, stores it in holder.service and wakes one thread
 * waiting on holder.lock.
 */
package deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import oaid.OaidHolder;
import openid.IOpenID;
import openid.OpenIdProxy;

import java.util.concurrent.CountDownLatch;

public final class ServiceConnectionHandler implements ServiceConnection {
    public final int mode;
    public final Object target;

    public ServiceConnectionHandler(int mode, Object obj) {
        this.mode = mode;
        this.target = obj;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        switch (this.mode) {
            case 0:
                try {
                    OaidFetchTask task = (OaidFetchTask) this.target;
                    IDeviceIdManager manager = DeviceIdManagerStub.asInterface(iBinder);
                    String packageName = ((Context) task.context).getPackageName();
                    // A null binder makes asInterface return null, and the resulting
                    // NullPointerException is caught like a remote failure, leaving task.oaid
                    // unchanged.
                    task.oaid = ((DeviceIdManagerProxy) manager).getIdForPackage(packageName);
                    Log.d("Coolpad", "onServiceConnected: oaid = " + task.oaid);
                } catch (RemoteException | NullPointerException e) {
                    Log.e("Coolpad", "onServiceConnected failed e=" + e.getMessage());
                }
                ((CountDownLatch) ((OaidFetchTask) this.target).latch).countDown();
                return;
            default:
                OaidHolder holder = (OaidHolder) this.target;
                IOpenID openId;
                if (iBinder == null) {
                    openId = null;
                } else {
                    // A same-process IOpenID is used directly; otherwise the binder is wrapped in
                    // an OpenIdProxy, and a null binder stores null.
                    IInterface iin = iBinder.queryLocalInterface("com.heytap.openid.IOpenID");
                    if (iin != null && iin instanceof IOpenID) {
                        openId = (IOpenID) iin;
                    } else {
                        OpenIdProxy openIdProxy = new OpenIdProxy();
                        openIdProxy.remote = iBinder;
                        openId = openIdProxy;
                    }
                }
                holder.service = openId;
                // service is assigned before notify, so the woken thread sees the new value once
                // it reacquires the lock.
                synchronized (holder.lock) {
                    holder.lock.notify();
                }
                return;
        }
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        switch (this.mode) {
            case 0:
                Log.d("Coolpad", "onServiceDisconnected");
                return;
            default:
                ((OaidHolder) this.target).service = null;
                return;
        }
    }
}
