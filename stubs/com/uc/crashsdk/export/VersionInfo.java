// Stand-in for outside code: crash reporting SDK, written from its callers. Java crashes are written
// to a log file in the app's files dir and counted; native crash capture is not available.
package com.uc.crashsdk.export;

public class VersionInfo {
    public String mVersion;
    public String mSubVersion;
    public String mBuildId;
}
