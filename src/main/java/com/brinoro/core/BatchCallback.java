package com.brinoro.core;

import java.util.List;

/**
 * Callback interface for batch upload operations.
 */
public interface BatchCallback {
    
    /**
     * Called with the list of files belonging to a batch.
     * 
     * @param batchId The batch identifier
     * @param fileDataList The list of files of the batch
     */
    void onFilesReady(String batchId, List<UploadFileData> fileDataList);
}
