/*
 * Callback that reports progress as two long values, percent and total.
 */
package com.taobao.tixel.magicwand.business.main.callbacks;

public interface ProgressListener {
    void onProgress(long percent, long total);
}
