// Stand-in for outside code: the web container's log sink, written from its callers.
package android.taobao.windvane.util.log;

/** Where the web container's log lines go. */
public interface ILog {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);

    boolean isLogLevelEnabled(int level);

    enum LogLevelEnum {
        VERBOSE(2, "V"),
        DEBUG(3, "D"),
        INFO(4, "I"),
        WARNING(5, "W"),
        ERROR(6, "E");

        private final int logLevel;
        private final String logLevelName;

        LogLevelEnum(int logLevel, String logLevelName) {
            this.logLevel = logLevel;
            this.logLevelName = logLevelName;
        }

        public int getLogLevel() {
            return logLevel;
        }

        public String getLogLevelName() {
            return logLevelName;
        }
    }
}
