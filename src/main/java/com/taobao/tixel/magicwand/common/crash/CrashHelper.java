/*
 * Builds the setup objects handed to the crash SDK and keeps two pieces of start-up bookkeeping: a
 * marker file under the internal files directory and a stored flag holding the crash library load
 * result. createCrashInfo and createVersionInfo each return a new object filled with fixed values,
 * so a caller can change one without affecting later calls.
 */
package com.taobao.tixel.magicwand.common.crash;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.util.storage.PrefsHelper;
import com.uc.crashsdk.export.CustomInfo;
import com.uc.crashsdk.export.VersionInfo;

import java.io.File;
import java.io.IOException;

class CrashHelper {

    static CustomInfo createCrashInfo() {
        CustomInfo customInfo = new CustomInfo();

        customInfo.mAppId = "magicwand";
        customInfo.mEnableStatReport = true;
        customInfo.mPrintStackInfos = false;
        customInfo.mCrashLogsFolderName = "magicwand_crash";
        // The backup folder sits under the app's internal files directory, not the external roots
        // that StoragePaths uses for most data.
        customInfo.mLogsBackupPathName = StoragePaths.getFilesRootPath()
                + File.separator + "crash_backup";
        customInfo.mBackupLogs = false;
        customInfo.mZipLog = true;

        customInfo.mDebug = false;

        return customInfo;
    }

    static VersionInfo createVersionInfo() {
        VersionInfo versionInfo = new VersionInfo();

        versionInfo.mVersion = "3.27.0";
        versionInfo.mSubVersion = "release";

        versionInfo.mBuildId = "20260806162428";

        return versionInfo;
    }

    /**
     * Creates the flag file if missing; returns true when it had to be created.
     */
    static boolean createHasStartedFlag() {
        final String FILE_PATH = StoragePaths.getHasStartedFlagPath();

        File file = new File(FILE_PATH);
        boolean hasStarted = false;
        // Only the first call after install, or after the marker is deleted, enters this branch
        // and returns true. The result stays true even if createNewFile fails, because the
        // IOException is only printed.
        if (!file.exists()) {
            hasStarted = true;
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return hasStarted;
    }

    static void saveCrashLibLoadResult(boolean result) {
        // Stored in the app's shared preferences under "crash_lib_load_result", so the value
        // survives a restart.
        PrefsHelper.putBoolean(MagicWandApplication.getContext(),
                "crash_lib_load_result", result);
    }
}
