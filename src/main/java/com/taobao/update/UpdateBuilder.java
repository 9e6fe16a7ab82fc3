/*
 * A fluent builder that holds an UpdateConfig together with monitor and auto-start flags;
 * setMonitor also registers a statistics reporter in ServiceLocator.
 */
package com.taobao.update;

import com.taobao.update.callback.StatisticsReporter;
import com.taobao.update.core.ServiceLocator;

public class UpdateBuilder {
    public UpdateConfig config;
    public boolean monitorEnabled;
    public boolean autoStartEnabled;

    public UpdateBuilder(UpdateConfig config) {
        this.config = config;
    }

    public UpdateBuilder setMonitor(StatisticsReporter monitor) {
        // When no monitor is given, the UpdateMonitorImpl class is registered if reflection can
        // load it; otherwise a NoOpStatisticsReporter instance is registered, so either way some
        // reporter ends up registered.
        if (monitor == null) {
            Class clazz = loadClass("com.taobao.update.monitor.UpdateMonitorImpl");
            if (clazz != null) {
                ServiceLocator.registerClasses(clazz);
            } else {
                ServiceLocator.registerInstance(monitor == null ? new StatisticsReporter.NoOpStatisticsReporter() : monitor);
            }
        } else {
            ServiceLocator.registerInstance(monitor == null ? new StatisticsReporter.NoOpStatisticsReporter() : monitor);
        }
        return this;
    }

    public UpdateBuilder enableMonitor() {
        this.monitorEnabled = true;
        return this;
    }

    public UpdateBuilder enableAutoStart() {
        this.autoStartEnabled = true;
        return this;
    }

    private Class loadClass(String className) {
        Class clazz = null;
        // A missing class prints its stack trace and returns null instead of throwing.
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return clazz;
    }
}
