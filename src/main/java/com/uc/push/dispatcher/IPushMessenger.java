/*
 * Binder interface through which clients, possibly in other processes, talk to the push service.
 * Clients register IPushMessengerCallback objects to hear about pushed messages and send Messages
 * into the service's dispatcher. Stub is the receiving side: onTransact decodes each transaction
 * code and calls the matching abstract method. Proxy is the calling side: it writes the same
 * parcel layout and blocks in transact until the reply arrives. Both sides must agree on the
 * descriptor, the transaction codes and the argument layout, so a change to one must be made to
 * the other.
 */
package com.uc.push.dispatcher;

import android.os.Message;

public interface IPushMessenger extends android.os.IInterface {
    void register(IPushMessengerCallback cb) throws android.os.RemoteException;

    void unregister(IPushMessengerCallback cb) throws android.os.RemoteException;

    void sendMessage(android.os.Message msg) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IPushMessenger {
        private static final java.lang.String DESCRIPTOR = "com.uc.push.dispatcher.IPushMessenger";

        public Stub() {
            // Attaching the descriptor lets asInterface find this object through
            // queryLocalInterface, so callers in the same process skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPushMessenger asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A local Stub is returned as it is; any other binder, such as one from another
            // process, is wrapped in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPushMessenger))) {
                return ((IPushMessenger) iin);
            }
            return new IPushMessenger.Stub.Proxy(obj);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query; no interface token is checked here.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    // enforceInterface rejects parcels whose leading token is not this descriptor.
                    // Proxy writes that token first.
                    data.enforceInterface(DESCRIPTOR);
                    Message _arg0;
                    // Reads the presence flag Proxy writes before the message: 0 means null,
                    // anything else means a Message parcel follows.
                    if ((0 != data.readInt())) {
                        _arg0 = Message.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.sendMessage(_arg0);
                    // Written only after sendMessage returns, so the Proxy's readException
                    // completes once the call has finished.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_register: {
                    data.enforceInterface(DESCRIPTOR);
                    IPushMessengerCallback _arg0;
                    // A null binder gives a null callback, which PushMessengerImpl.register
                    // ignores.
                    _arg0 = IPushMessengerCallback.Stub.asInterface(data.readStrongBinder());
                    this.register(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregister: {
                    data.enforceInterface(DESCRIPTOR);
                    IPushMessengerCallback _arg0;
                    _arg0 = IPushMessengerCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregister(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPushMessenger {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void register(IPushMessengerCallback cb) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    // Flags 0 makes this a synchronous call; readException then rethrows any
                    // exception the service reported.
                    mRemote.transact(Stub.TRANSACTION_register, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregister(IPushMessengerCallback cb) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_unregister, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendMessage(android.os.Message msg) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The 1 or 0 flag tells the Stub whether a Message follows, matching the check
                    // in onTransact.
                    if ((msg != null)) {
                        _data.writeInt(1);
                        msg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION. A peer in another process must use the
         * same numbering for each method.
         */
        static final int TRANSACTION_sendMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_register = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_unregister = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }

}
