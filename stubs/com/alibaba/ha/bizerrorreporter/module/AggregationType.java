// Stand-in for outside code: the crash/business error reporter (reports go to the log), written from its callers.
package com.alibaba.ha.bizerrorreporter.module;

/** How reports are grouped: by their text or by their stack. */
public enum AggregationType {
    CONTENT,
    STACK
}
