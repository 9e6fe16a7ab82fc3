// Stand-in for outside code: the share SDK (no share service in this build), written from its callers.
package com.ut.share.business;

/** Told how a share went; the callers add their own handling. */
public interface ShareBusinessListener {
}
