// Stand-in for outside code: the app log reporting SDK (no report server in this build), written from its callers.
package com.efs.sdk.base.core.util.chain;

/** Told about a piece of work: before it, its result, an exception, and when it is complete. */
public interface ResultCallback<T> {
    void onPrepare(ChainCallback<T> chain);

    void result(T result);

    void onException(Throwable e);

    void onComplete(ChainCallback<T> chain, T result);
}
