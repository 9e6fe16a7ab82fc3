// Stand-in for outside code: the app log reporting SDK (no report server in this build), written from its callers.
package com.efs.sdk.base.core.util.chain;

/** One step of a chain of work on a result. */
public interface ChainCallback<T> {
}
