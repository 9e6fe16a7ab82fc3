// Stand-in for outside code: app log service, written from its callers. Logs go to android.util.Log;
// no log files are uploaded.
package com.taobao.tao.log;

import android.app.Application;
import android.content.Context;

import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.android.tlog.uploader.TLogUploader;

import java.io.File;

/** Start-up settings of the log service. */
public class TLogInitializer {
    private static final TLogInitializer INSTANCE = new TLogInitializer();

    public String accsServiceId;
    public String ossBucketName;
    private Context context;
    private Application application;
    private LogLevel logLevel = LogLevel.D;
    private String namePrefix = "logs";
    private String processName;
    private String appKey;
    private String appVersion;
    private String securityKey;
    private String userNick;
    private String utdid;
    private String appId;
    private String packageName;
    private String rsaPublicKey;
    private TLogUploader logUploader;
    private TLogMessage messageSender;
    private volatile OnTrackTLogListener trackListener;
    private volatile boolean initialized;

    public static TLogInitializer getInstance() {
        return INSTANCE;
    }

    public TLogInitializer builder(Context context, LogLevel level, String namePrefix, String processName,
                                   String appKey, String appVersion) {
        this.context = context.getApplicationContext();
        this.logLevel = level != null ? level : LogLevel.D;
        this.namePrefix = namePrefix;
        this.processName = processName;
        this.appKey = appKey;
        this.appVersion = appVersion;
        return this;
    }

    public TLogInitializer setApplication(Application application) { this.application = application; return this; }
    public TLogInitializer setSecurityKey(String key) { this.securityKey = key; return this; }
    public TLogInitializer setUserNick(String nick) { this.userNick = nick; return this; }
    public TLogInitializer setUtdid(String utdid) { this.utdid = utdid; return this; }
    public TLogInitializer setAppId(String appId) { this.appId = appId; return this; }
    public TLogInitializer setProcessName(String processName) { this.processName = processName; return this; }
    public TLogInitializer setPackageName(String packageName) { this.packageName = packageName; return this; }

    public void init() {
        TLog.setLogLevel(logLevel);
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void changeRsaPublishKey(String key) { this.rsaPublicKey = key; }
    public void setLogUploader(TLogUploader uploader) { this.logUploader = uploader; }
    public void setMessageSender(TLogMessage sender) { this.messageSender = sender; }
    public void setOnTrackTLogListener(OnTrackTLogListener listener) { this.trackListener = listener; }
    public OnTrackTLogListener getOnTrackTLogListener() { return trackListener; }

    public Context getContext() { return context; }
    public String getProcessName() { return processName; }
    public LogLevel getLogLevel() { return logLevel; }

    public void setLogLevel(LogLevel level) {
        if (level != null) {
            logLevel = level;
            TLog.setLogLevel(level);
        }
    }

    /** Directory the log service keeps its files in. */
    public String getFileDir() {
        if (context == null) return null;
        return new File(context.getFilesDir(), namePrefix == null ? "logs" : namePrefix).getAbsolutePath();
    }
}
