package com.taobao.taopai.business.util;

public interface SingleMediaScanner$ScanListener {

    /**
     * Called once after the file's scan completes, and only if the listener is still reachable.
     */
    void onScanFinish();
}
