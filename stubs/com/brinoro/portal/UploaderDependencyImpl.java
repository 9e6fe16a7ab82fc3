// Stand-in for outside code: file upload service adapters, written from their callers.
package com.brinoro.portal;

import android.content.Context;

public class UploaderDependencyImpl {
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
}
