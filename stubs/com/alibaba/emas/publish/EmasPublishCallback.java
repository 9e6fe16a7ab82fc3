// Stand-in for outside code: the app update publishing SDK (no publish server in this build), written from its callers.
package com.alibaba.emas.publish;

/** Told of publishing events; the callers add their own handling. */
public interface EmasPublishCallback {
}
