/*
 * Defines a binder interface with two remote calls: turning an Intent into another IBinder, and
 * handing over a callback binder. The nested Stub is the receiving side. It tags itself with a
 * descriptor string, and onTransact reads each incoming Parcel, checks the descriptor, and
 * dispatches by transaction code to the abstract methods a subclass implements.
 */
package com.taobao.android.bridge;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlServiceBridge extends IInterface {

    /**
     * Receives null when the sender marked the Intent as absent; the returned binder is written
     * back as is.
     */
    IBinder resolveBinder(Intent intent);

    void registerCallback(IBinder callback);

    abstract class Stub extends Binder implements AidlServiceBridge {
        private static final String DESCRIPTOR = "com.taobao.android.modular.IAidlServiceBridge";
        static final int TRANSACTION_REGISTER_CALLBACK = 2;
        static final int TRANSACTION_RESOLVE_BINDER = 1;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object directly to
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_RESOLVE_BINDER:
                    data.enforceInterface(DESCRIPTOR);
                    final Intent intent;
                    // A leading int flags presence: 0 means no Intent was written, and any other
                    // value means an Intent parcel follows.
                    if (0 != data.readInt()) {
                        intent = Intent.CREATOR.createFromParcel(data);
                    } else {
                        intent = null;
                    }
                    final IBinder binder = resolveBinder(intent);
                    reply.writeNoException();
                    reply.writeStrongBinder(binder);
                    return true;
                case TRANSACTION_REGISTER_CALLBACK:
                    data.enforceInterface(DESCRIPTOR);
                    // Unlike the resolve call, no exception status or reply value is written for
                    // this call.
                    registerCallback(data.readStrongBinder());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
