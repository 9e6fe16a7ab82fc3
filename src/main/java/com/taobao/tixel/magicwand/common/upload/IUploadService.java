package com.taobao.tixel.magicwand.common.upload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * The upload service's binder interface (LocalUploadService, RemoteUploadService), as UploadCenter
 * calls it. Both services run in the app's process, so the binder is handed over as is.
 */
public interface IUploadService extends IInterface {

    void uploadTask(UploadTask task) throws RemoteException;

    /** Pauses the running tasks whose meta info holds every entry of filterMap. */
    void pauseTasks(Map filterMap) throws RemoteException;

    /** Looks for unfinished tasks whose meta info holds every entry of filterMap and resumes them. */
    void checkUnfinishedTask(Map filterMap) throws RemoteException;

    void registerCallback(UploadCallback callback) throws RemoteException;

    void unregisterCallback(UploadCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IUploadService {
        private static final String DESCRIPTOR = "com.taobao.tixel.magicwand.common.upload.IUploadService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUploadService asInterface(IBinder obj) {
            return obj == null ? null : (IUploadService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
