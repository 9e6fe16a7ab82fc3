/*
 * Wraps a throwable in a stack-aggregated business error record and sends it through
 * BizErrorReporter with the context from ContextHolder. When no context is held, the record is
 * built but nothing is sent.
 */
package com.taobao.android.task;

import android.content.Context;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

public class ErrorReporter {

  public static void reportError(Throwable throwable) {
    BizErrorModule bizErrorModule = new BizErrorModule();
    bizErrorModule.aggregationType = AggregationType.STACK;
    bizErrorModule.businessType = "SKI_APPLICATION_COMPAT";
    bizErrorModule.throwable = throwable;
    bizErrorModule.exceptionId = "";
    bizErrorModule.exceptionDetail = "";
    bizErrorModule.thread = null;
    bizErrorModule.exceptionVersion = "1.0.0";
    bizErrorModule.exceptionArg3 = "";

    // A null context drops the report with no other effect.
    Context context = ContextHolder.getContext();
    if (context != null) {
      BizErrorReporter.getInstance().send(context, bizErrorModule);
    }

  }
}
