/*
 * A Binder interface for a store of string values by key: callers set, get and query values, and
 * can init or clear the store. Stub is the receiving side. onTransact maps each transaction code
 * to one method. It reads the arguments from the incoming Parcel in the order the caller wrote
 * them, calls the method and writes the status and any result into the reply.
 */
package mtopsdk.xstate.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IXState extends IInterface {


    void init();

    void clear();

    void setValue(String key, String value);

    String getValue(String key);

    String queryValue(String key);

    abstract class Stub extends Binder implements IXState {
        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface with the same
            // string returns it without a Binder round trip.
            attachInterface(this, "mtopsdk.xstate.aidl.IXState");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {
                case 1: {
                    // Each case first checks the caller's interface token; a mismatch throws
                    // SecurityException before any argument is read.
                    data.enforceInterface("mtopsdk.xstate.aidl.IXState");
                    String key = data.readString();
                    String ret = getValue(key);
                    // The no-exception status goes before the result, so the caller's
                    // readException sees it first.
                    reply.writeNoException();
                    reply.writeString(ret);
                    return true;
                }
                case 2: {
                    data.enforceInterface("mtopsdk.xstate.aidl.IXState");
                    String key = data.readString();
                    String ret = queryValue(key);
                    reply.writeNoException();
                    reply.writeString(ret);
                    return true;
                }
                case 3: {
                    data.enforceInterface("mtopsdk.xstate.aidl.IXState");
                    String key = data.readString();
                    // Key and value must be read in the order they were written; swapping them
                    // would swap every stored pair.
                    String value = data.readString();
                    setValue(key, value);
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface("mtopsdk.xstate.aidl.IXState");
                    init();
                    reply.writeNoException();
                    return true;

                }
                case 5: {
                    data.enforceInterface("mtopsdk.xstate.aidl.IXState");
                    clear();
                    reply.writeNoException();
                    return true;

                }
                // Binder INTERFACE_TRANSACTION: report the interface descriptor
                case 1598968902: {
                    reply.writeString("mtopsdk.xstate.aidl.IXState");
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
