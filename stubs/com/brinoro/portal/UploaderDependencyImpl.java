// Stand-in for outside code: file upload service adapters, written from their callers.
package com.brinoro.portal;

import android.content.Context;

import com.brinoro.core.InstanceSettings;
import com.brinoro.core.Logger;
import com.brinoro.core.UploaderComponents;
import com.brinoro.core.UsageReporter;

/** The components bundle an uploader instance is initialised with. */
public class UploaderDependencyImpl implements UploaderComponents {
    public final Context context;
    public final UploaderEnvironmentImpl2 environment;
    public final UploaderLogImpl log;
    public final UploaderStatisticsImpl statistics;

    public UploaderDependencyImpl(Context context, UploaderEnvironmentImpl2 environment, UploaderLogImpl log,
                                  UploaderStatisticsImpl statistics) {
        this.context = context;
        this.environment = environment;
        this.log = log;
        this.statistics = statistics;
    }

    @Override
    public InstanceSettings getSettings() {
        return environment;
    }

    @Override
    public Logger getLogger() {
        return log;
    }

    @Override
    public UsageReporter getReporter() {
        return statistics;
    }
}
