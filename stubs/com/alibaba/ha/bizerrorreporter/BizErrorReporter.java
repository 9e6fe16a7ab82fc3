// Stand-in for outside code: the crash/business error reporter (reports go to the log), written from its callers.
package com.alibaba.ha.bizerrorreporter;

import android.content.Context;
import android.util.Log;

import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

/** Sends business error reports; here they are written to the log "BizErrorReporter". */
public class BizErrorReporter {
    private static final BizErrorReporter INSTANCE = new BizErrorReporter();

    public static BizErrorReporter getInstance() {
        return INSTANCE;
    }

    public void send(Context context, BizErrorModule module) {
        if (module == null) {
            return;
        }
        Log.e("BizErrorReporter", module.businessType + " [" + module.aggregationType + "] " + module.exceptionCode
                + " / " + module.exceptionId + ": " + module.exceptionDetail
                + (module.thread == null ? "" : " on " + module.thread.getName()), module.throwable);
    }
}
