/*
 * Defines the one callback through which a log sink receives each LogEvent.
 */
package android.taobao.windvane.log;

public interface IWMLog {
    void writeLog(LogEvent event);
}
