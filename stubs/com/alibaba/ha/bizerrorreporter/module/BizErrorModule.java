// Stand-in for outside code: the crash/business error reporter (reports go to the log), written from its callers.
package com.alibaba.ha.bizerrorreporter.module;

/** One business error report. */
public class BizErrorModule {
    public AggregationType aggregationType;
    public String businessType;
    public String exceptionCode;
    public String exceptionId;
    public String exceptionDetail;
    public String exceptionVersion;
    public Thread thread;
    public Throwable throwable;
    public String exceptionArg1;
    public String exceptionArg2;
    public String exceptionArg3;
}
