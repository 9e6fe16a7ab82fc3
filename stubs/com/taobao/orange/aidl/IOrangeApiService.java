// Stand-in for outside code: remote config service interface (AIDL), written from its callers.
package com.taobao.orange.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.util.Map;

/** Config reads offered to the app's other processes; this stand-in serves callers in-process. */
public interface IOrangeApiService extends IInterface {
    String getConfig(String namespace, String key, String defaultValue);

    Map<String, String> getConfigs(String namespace);

    abstract class Stub extends Binder implements IOrangeApiService {
        static final String DESCRIPTOR = "com.taobao.orange.aidl.IOrangeApiService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOrangeApiService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IOrangeApiService ? (IOrangeApiService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
