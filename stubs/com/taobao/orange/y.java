// Stand-in for outside code: remote config service, written from its callers.
package com.taobao.orange;

/** Told the namespace whose config changed. */
public interface y {
    void onConfigUpdate(String namespace);
}
