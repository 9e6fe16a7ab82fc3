/*
 * Exposes an upload's outcome: file URL, business result and result map.
 */
package com.brinoro.core;

import java.util.Map;

public interface UploadResult {
    String getFileUrl();

    String getBizResult();

    Map<String, String> getResultMap();
}
