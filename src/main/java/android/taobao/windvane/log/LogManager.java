/*
 * Keeps one process-wide registry of log writers plus an Android Context; callers fetch the shared
 * instance from getInstance, then register IWMLog sinks with addWriter and supply a context with
 * setContext.
 */
package android.taobao.windvane.log;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LogManager {
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile LogManager instance = null;

    public static LogManager getInstance() {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Writers are kept in call order and duplicates are not filtered; the ArrayList does no
     * locking of its own.
     */
    private List<IWMLog> writers = new ArrayList<IWMLog>();
    private Context context;

    public void addWriter(IWMLog writer) {
        writers.add(writer);
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
