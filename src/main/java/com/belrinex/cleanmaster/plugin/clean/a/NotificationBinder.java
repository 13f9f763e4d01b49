/*
 * Binder contract with one call, onNotify(Bundle), sent as transaction code 1 under a fixed
 * descriptor string. Callers obtain it through Stub.asInterface. Within one process they get the
 * local Stub itself; across processes they get a Proxy that marshals the Bundle. The receiving
 * Stub.onTransact reads the same layout back: a presence int followed by the Bundle. Both sides
 * must therefore agree on the descriptor, the code and that order.
 */
package com.belrinex.cleanmaster.plugin.clean.a;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NotificationBinder extends IInterface {
    void onNotify(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements NotificationBinder {

        private static class Proxy implements NotificationBinder {

            public static NotificationBinder defaultImpl;

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onNotify(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.belrinex.cleanmaster.plugin.clean.export.INotificationBinder");
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // When transact reports the code as unhandled and a fallback implementation is
                    // set, the call is replayed on it locally and no reply is read.
                    if (!remote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onNotify(bundle);
                        return;
                    }
                    // Rethrows an exception the remote side recorded in the reply; a reply
                    // carrying the no-exception marker passes silently.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, "com.belrinex.cleanmaster.plugin.clean.export.INotificationBinder");
        }

        public static NotificationBinder asInterface(IBinder iBinder) {
            if (iBinder == null) return null;
            IInterface iInterface = iBinder.queryLocalInterface("com.belrinex.cleanmaster.plugin.clean.export.INotificationBinder");
            if (iInterface != null && iInterface instanceof NotificationBinder) {
                return (NotificationBinder) iInterface;
            }
            return new Proxy(iBinder);
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.belrinex.cleanmaster.plugin.clean.export.INotificationBinder");
                return true;
            }
            // Throws if the caller's interface token does not match this descriptor, before any
            // payload is read.
            data.enforceInterface("com.belrinex.cleanmaster.plugin.clean.export.INotificationBinder");
            // A zero flag means the caller passed null: Proxy.onNotify(null) writes 0, and this
            // line then delivers onNotify(null).
            onNotify(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            return true;
        }

        public static NotificationBinder getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }
    }
}
