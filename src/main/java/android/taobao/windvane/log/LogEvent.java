/*
 * Carries one log record whose package-private fields are filled by code in this package and read
 * through getters by writers such as TraceLogWriter.
 */
package android.taobao.windvane.log;

public class LogEvent {
    String module;
    String event;
    /**
     * Kept as a builder so detail text can be appended in pieces; getDetail returns whatever text
     * it holds at call time.
     */
    StringBuilder detail;
    String errorCode;
    String errorMsg;
    String pid;
    long timestamp;
    String uid;

    public String getModule() {
        return module;
    }

    public String getDetail() {
        return detail.toString();
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getEvent() {
        return event;
    }

    public String getPid() {
        return pid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUid() {
        return uid;
    }

}
