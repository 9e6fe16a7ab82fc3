/*
 * Binder interface through which bus messages reach a handler that may live in another process.
 * Proxy writes cmd, data and source as three strings and sends one synchronous transaction.
 * Stub.onTransact reads them back in the same order and calls onBusMessage. Field order,
 * DESCRIPTOR and the transaction code must stay identical on both sides.
 */
package com.uc.push.bus;

/**
 * The handler used to receive push message data.
 */
public interface BusPushHandler extends android.os.IInterface {

    /**
     * The message received from the push service.
     *
     * @param cmd    The custom CMD written in message (nullable)
     * @param data   The data (maybe a formatted json string) (nullable)
     * @param source The source id of the bus. (nullable)
     * @throws android.os.RemoteException
     */
    void onBusMessage(java.lang.String cmd, java.lang.String data, java.lang.String source) throws android.os.RemoteException;

    public static abstract class Stub extends android.os.Binder implements BusPushHandler {
        /**
         * Interface token written by Proxy and checked by enforceInterface in onTransact; a
         * mismatch makes the call fail.
         */
        private static final java.lang.String DESCRIPTOR = "com.uc.push.bus.IBusPushHandler";

        /**
         * Cast an IBinder object into an BusPushHandler interface,
         * generating a proxy if needed.
         */
        public static BusPushHandler asInterface(android.os.IBinder obj) {
            // A null binder gives a null handler, not a Proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local BusPushHandler found under this descriptor is returned as is; anything else
            // is wrapped in a Proxy.
            if (((iin != null) && (iin instanceof BusPushHandler))) {
                return ((BusPushHandler) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onBusMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read order must match Proxy's write order: cmd, then data, then source.
                    java.lang.String cmd = data.readString();
                    java.lang.String msg = data.readString();
                    java.lang.String bus = data.readString();
                    this.onBusMessage(cmd, msg, bus);
                    // Writing no exception lets the caller's readException return normally.
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes other than the two above fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements BusPushHandler {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onBusMessage(java.lang.String cmd, java.lang.String msg, java.lang.String bus) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cmd);
                    _data.writeString(msg);
                    _data.writeString(bus);
                    // Two-way call: the caller waits until the handler's onBusMessage returns.
                    mRemote.transact(Stub.TRANSACTION_onBusMessage, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote into the reply.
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
        static final int TRANSACTION_onBusMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }
}
