/*
 * Binder interface for the single callback the push service invokes, deliver, which hands a
 * Message to a registered listener. It mirrors IPushMessenger's layout: Stub decodes the deliver
 * transaction on the listener's side, and Proxy encodes it on the service's side, with a 1 or 0
 * flag marking whether a Message follows.
 */
package com.uc.push.dispatcher;

import android.os.Message;

public interface IPushMessengerCallback extends android.os.IInterface {
    void deliver(android.os.Message msg) throws android.os.RemoteException;

    /**
     * Subclasses supply deliver and asBinder, which Stub leaves unimplemented.
     */
    abstract class Stub extends android.os.Binder implements IPushMessengerCallback {
        private static final java.lang.String DESCRIPTOR = "com.uc.push.dispatcher.IPushMessengerCallback";

        public static IPushMessengerCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder that reports a local IPushMessengerCallback is used directly; any other is
            // wrapped in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPushMessengerCallback))) {
                return ((IPushMessengerCallback) iin);
            }
            return new IPushMessengerCallback.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_deliver: {
                    data.enforceInterface(DESCRIPTOR);
                    Message _arg0;
                    // Null and non-null messages are told apart by the leading int that Proxy
                    // writes.
                    if ((0 != data.readInt())) {
                        _arg0 = Message.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.deliver(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPushMessengerCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void deliver(android.os.Message msg) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((msg != null)) {
                        _data.writeInt(1);
                        msg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The call is synchronous, so PushMessengerImpl.broadcast waits for each
                    // listener's deliver to return. A dead or failing listener shows up as the
                    // RemoteException that broadcast catches.
                    mRemote.transact(Stub.TRANSACTION_deliver, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Must match the code the listener's Stub checks in onTransact.
         */
        static final int TRANSACTION_deliver = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

}
