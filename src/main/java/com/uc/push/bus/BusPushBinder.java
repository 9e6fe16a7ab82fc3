/*
 * Binder interface that lets a client in another process register a BusPushHandler for a named
 * bus. Stub is the receiving side: onTransact unpacks the bus name and handler binder and calls
 * registerBusHandler. Proxy is the calling side: it writes the same fields in the same order and
 * sends one synchronous transaction. Both sides must agree on DESCRIPTOR, field order and the
 * transaction code.
 */
package com.uc.push.bus;

public interface BusPushBinder extends android.os.IInterface {
    /**
     * Register the busHandler to receive push messages of the specific bus.
     * @param bus        The name of the bus.
     * @param busHandler The registered handler.
     * @throws android.os.RemoteException
     */
    void registerBusHandler(java.lang.String bus, BusPushHandler busHandler) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements BusPushBinder {
        /**
         * Interface token that Proxy writes and onTransact checks with enforceInterface; a
         * mismatch makes the call fail.
         */
        private static final java.lang.String DESCRIPTOR = "com.uc.push.bus.IBusPushBinder";

        public Stub() {
            // Attaching the local interface lets asInterface return this object directly to
            // same-process callers instead of wrapping it in a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an BusPushBinder interface,
         * generating a proxy if needed.
         */
        public static BusPushBinder asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface, not a Proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process binder yields the Stub itself, so calls skip parceling; a remote
            // binder is wrapped in a Proxy.
            if (((iin != null) && (iin instanceof BusPushBinder))) {
                return ((BusPushBinder) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerBusHandler: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String bus = data.readString();
                    // The handler arrives as a binder and is wrapped by
                    // BusPushHandler.Stub.asInterface, so a null binder becomes a null handler.
                    BusPushHandler busHandler = BusPushHandler.Stub.asInterface(data.readStrongBinder());
                    this.registerBusHandler(bus, busHandler);
                    // Writing no exception lets the caller's readException return normally.
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes other than the two above fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements BusPushBinder {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerBusHandler(java.lang.String bus, BusPushHandler busHandler) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bus);
                    // A null handler is sent as a null binder.
                    _data.writeStrongBinder((((busHandler != null)) ? ((busHandler.asBinder())) : (null)));
                    // Flags 0 make this a two-way call that waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_registerBusHandler, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when the
                    // transaction throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * First user transaction code, shared by Stub and Proxy.
         */
        static final int TRANSACTION_registerBusHandler = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }
}
