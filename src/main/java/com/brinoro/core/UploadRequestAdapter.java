package com.brinoro.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Adapter class that wraps UploadFileData to implement UploadRequest.
 */
public class UploadRequestAdapter implements UploadRequest {
    /**
     * The wrapped data is exposed directly; the getters below return its fields with no copying.
     */
    public final UploadFileData fileData;

    /**
     * Creates an adapter that wraps an UploadFileData object.
     *
     * @param fileData The UploadFileData to adapt to UploadRequest interface
     */
    public UploadRequestAdapter(@NonNull UploadFileData fileData) {
        this.fileData = fileData;
    }

    @Override
    @NonNull
    public String getBizType() {
        return fileData.bizType;
    }

    @Override
    @NonNull
    public String getFilePath() {
        return fileData.filePath;
    }

    @Override
    @NonNull
    public String getFileType() {
        return fileData.fileType;
    }

    @Override
    @Nullable
    public Map<String, String> getMetaInfo() {
        // Marked nullable here, although UploadFileData takes this map as non-null.
        return fileData.metaInfo;
    }

}
