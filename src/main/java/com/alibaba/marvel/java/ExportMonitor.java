/*
 * One interface combining the start, progress, complete, cancel and error callbacks that the
 * separate On*Listener interfaces offer one at a time.
 */
package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** Follows every stage of an export. */
@Keep
public interface ExportMonitor {
    void onStart();

    void onProgress(float percent);

    void onComplete();

    void onCancel();

    void onError(String module, String action, int errorCode, String errorInfo);
}
