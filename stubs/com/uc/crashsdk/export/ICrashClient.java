// Stand-in for outside code: crash reporting SDK, written from its callers. Java crashes are written
// to a log file in the app's files dir and counted; native crash capture is not available.
package com.uc.crashsdk.export;

import java.io.File;

public interface ICrashClient {
    void onLogGenerated(File logFile, String logType);

    void onClientProcessLogGenerated(String processName, File logFile, String logType);

    File onBeforeUploadLog(File logFile);

    void onCrashRestarting(boolean isJava);

    String onGetCallbackInfo(String category, boolean isFilter);

    void onAddCrashStats(String processName, int crashType, int count);
}
