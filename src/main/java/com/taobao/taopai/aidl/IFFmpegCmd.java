/*
 * The caller side uses Proxy to pack the arguments into a Parcel and send one transaction. The
 * service side extends Stub, whose onTransact unpacks the arguments in the same order and calls
 * ffmpegCmdExe. When caller and service share a process, asInterface returns the local object, so
 * no parceling happens. The order in which Proxy writes and onTransact reads must match exactly.
 */
package com.taobao.taopai.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the ffmpeg command service: runs one command (copy or transcode input to
 * output) and reports through the callback.
 */
public interface IFFmpegCmd extends IInterface {

    void ffmpegCmdExe(String input, String output, boolean isTransCode, IResultCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IFFmpegCmd {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact,
         * so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.taobao.taopai.aidl.IFFmpegCmd";

        /**
         * The only call code here; any other code falls through to Binder's default handling.
         */
        static final int TRANSACTION_ffmpegCmdExe = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IFFmpegCmd asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process this finds the Stub itself, since its constructor attached it
            // under DESCRIPTOR.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IFFmpegCmd) {
                return (IFFmpegCmd) local;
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
                case TRANSACTION_ffmpegCmdExe:
                    data.enforceInterface(DESCRIPTOR);
                    String input = data.readString();
                    String output = data.readString();
                    // The boolean crosses as an int, written 1 or 0; any nonzero value reads as
                    // true.
                    boolean transcode = data.readInt() != 0;
                    // The callback crosses as a binder and is wrapped back into an
                    // IResultCallback.
                    IResultCallback callback = IResultCallback.Stub.asInterface(data.readStrongBinder());
                    ffmpegCmdExe(input, output, transcode, callback);
                    // Lets the caller's reply.readException return normally; if ffmpegCmdExe
                    // throws, this line is not reached.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IFFmpegCmd {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void ffmpegCmdExe(String input, String output, boolean isTransCode, IResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(input);
                    data.writeString(output);
                    data.writeInt(isTransCode ? 1 : 0);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 make this a blocking two-way call, so the caller waits until
                    // onTransact on the service side returns.
                    remote.transact(TRANSACTION_ffmpegCmdExe, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels come from a pool, so they are recycled even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
