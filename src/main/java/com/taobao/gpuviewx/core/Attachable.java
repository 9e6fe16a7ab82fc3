/*
 * Declares an attachment contract: report attached state via isAttached2, and detach.
 */
package com.taobao.gpuviewx.core;

public interface Attachable {
    boolean isAttached2();

    void detach();
}
