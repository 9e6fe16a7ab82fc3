/*
 * Carries one boolean result across processes through a binder. A caller holding an IBinder calls
 * Stub.asInterface and gets either the local implementation, when the binder lives in this
 * process, or a Proxy that writes the call into a Parcel and sends it with transact. On the
 * receiving side, Stub.onTransact checks the interface token, reads the boolean back and calls the
 * implementer's onResultRemote.
 */
package com.taobao.taopai.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of the ffmpeg command service: whether the command produced its output.
 */
public interface IResultCallback extends IInterface {

    void onResultRemote(boolean result) throws RemoteException;

    abstract class Stub extends Binder implements IResultCallback {
        private static final String DESCRIPTOR = "com.taobao.taopai.aidl.IResultCallback";

        /**
         * Transaction code shared by Proxy and onTransact; both sides must use the same value or
         * the call falls through to the default case.
         */
        static final int TRANSACTION_onResultRemote = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder from this process gives the Stub itself, so the call
         * skips the parcels.
         */
        public static IResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IResultCallback) {
                return (IResultCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResultRemote:
                    // Rejects a parcel whose token is not DESCRIPTOR, the token the Proxy writes
                    // first.
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int, and any nonzero value reads as true, matching
                    // the 1 or 0 the Proxy writes.
                    onResultRemote(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IResultCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResultRemote(boolean result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result ? 1 : 0);
                    // Flags 0 makes this a two-way call that blocks until the receiving side has
                    // returned.
                    remote.transact(TRANSACTION_onResultRemote, data, reply, 0);
                    // Rethrows here any exception the receiving side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels come from the pool through obtain and go back in finally, even
                    // when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
