/*
 * Receiving half of a Binder interface whose implementation the host process invokes.
 * Stub.onTransact maps code 1 to startMemClear, 2 to dispatch and 3 to getResult, each after
 * checking the descriptor token. Values that may be null travel as an int flag: 1 followed by the
 * parcelled object, or 0 alone. A caller must write and read in exactly that order. Unknown codes
 * fall through to Binder's default handling.
 */
package com.belrinex.cleanmaster.plugin.clean.a;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * 插件与宿主之间的 Binder 接口
 */
public interface PluginCleanDefault extends IInterface {

    /**
     * 启动内存加速页面
     */
    void startMemClear() throws RemoteException;

    /**
     * 分发广播到插件内部
     */
    void dispatch(Intent intent) throws RemoteException;

    /**
     * 向宿主返回数据
     */
    Bundle getResult() throws RemoteException;

    abstract class Stub extends Binder implements PluginCleanDefault {

        public Stub() {
            attachInterface(this, "com.belrinex.cleanmaster.plugin.clean.export.IPluginCleanDefault");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.belrinex.cleanmaster.plugin.clean.export.IPluginCleanDefault");
                    this.startMemClear();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.belrinex.cleanmaster.plugin.clean.export.IPluginCleanDefault");
                    // Flag 0 yields dispatch(null), which CleanDefaultImpl returns from
                    // immediately.
                    this.dispatch(data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.belrinex.cleanmaster.plugin.clean.export.IPluginCleanDefault");
                    Bundle _result = this.getResult();
                    // The no-exception marker must precede the result so that a caller's
                    // readException runs before it reads the flag.
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        // The flag marks the Bundle as a return value when it is written.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                // Answers the framework's descriptor query so a remote side can check which
                // interface this Binder serves.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.belrinex.cleanmaster.plugin.clean.export.IPluginCleanDefault");
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
