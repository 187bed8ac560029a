/*
 * Reads a device id from an external device-id service through a raw Binder interface. The first
 * getId call binds the service once and keeps the bind result in connected. Each later call asks
 * the service, through transaction 3, whether an id is available and, if so, reads it with
 * transaction 1. The interface comes from serviceHolder.service; while that is null, both queries
 * yield nothing and getId returns null.
 */
package deviceid;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.media.session.ServiceBinding;

import zui.DeviceidProxy;
import zui.IDeviceidInterface;
import zuiservice.ZuiServiceConnection;

public final class ZuiIdProvider implements IdProvider {
    /**
     * Created on the first getId call; its context and connection fields receive the context and
     * the ZuiServiceConnection passed to bindService.
     */
    public ServiceBinding serviceHolder;
    /**
     * Set after the first bind attempt whether or not it succeeded, so a failed bind is never
     * retried.
     */
    public boolean bound;
    /**
     * The bindService result; false makes every call return null.
     */
    public boolean connected;

    @Override
    public final String getId(Context ctx) {
        String id = null;
        if (ctx != null) {
            if (!this.bound) {
                this.serviceHolder = new ServiceBinding(20);
                this.serviceHolder.context = ctx;
                this.serviceHolder.connection = new ZuiServiceConnection(this.serviceHolder);
                Intent intent = new Intent();
                intent.setClassName("org.repackage.com.zui.deviceidservice", "org.repackage.com.zui.deviceidservice.DeviceidService");
                // The service is created if it is not already running.
                connected = ((Context) this.serviceHolder.context).bindService(intent, (ZuiServiceConnection) this.serviceHolder.connection, Context.BIND_AUTO_CREATE);
                bound = true;
            }

            if (connected) {
                ServiceBinding holder = this.serviceHolder;
                // Asks the service whether an id is available
                boolean supported;
                try {
                    IDeviceidInterface service = (IDeviceidInterface) holder.service;
                    if (service != null) {
                        DeviceidProxy proxy = (DeviceidProxy) service;
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
                            // Transaction 3 replies with an int, where nonzero means an id is
                            // available; a RemoteException counts as unsupported.
                            proxy.remote.transact(3, data, reply, 0);
                            reply.readException();
                            supported = reply.readInt() != 0;
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    } else {
                        supported = false;
                    }
                } catch (RemoteException e) {
                    supported = false;
                }

                if (supported) {
                    // This exception is not caught here and propagates out of getId.
                    if (holder.context == null) {
                        throw new IllegalArgumentException("Context is null, must be new OpenDeviceId first");
                    }
                    try {
                        IDeviceidInterface service = (IDeviceidInterface) holder.service;
                        if (service != null) {
                            DeviceidProxy proxy = (DeviceidProxy) service;
                            Parcel data = Parcel.obtain();
                            Parcel reply = Parcel.obtain();
                            String result;
                            try {
                                data.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
                                // Transaction 1 replies with the id string; a RemoteException is
                                // printed and null is returned.
                                proxy.remote.transact(1, data, reply, 0);
                                reply.readException();
                                result = reply.readString();
                            } finally {
                                reply.recycle();
                                data.recycle();
                            }
                            id = result;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return id;
                }
            }
        }

        // Reached when ctx is null, the bind failed, or the service reports no support.
        return null;
    }
}
