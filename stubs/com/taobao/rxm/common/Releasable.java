// Stand-in for outside code: reactive pipeline framework, written from its callers.
package com.taobao.rxm.common;

public interface Releasable {
    void release();
}
