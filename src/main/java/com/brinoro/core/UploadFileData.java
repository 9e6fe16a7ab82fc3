package com.brinoro.core;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Used to store the upload information for a single file.
 */
public class UploadFileData {
    /** Business type, used to distinguish different functions */
    public final String bizType;
    
    /** Local path of the file to be uploaded */
    public final String filePath;
    
    /** Type of the uploaded file */
    public final String fileType;
    
    /** Upload metadata as key-value pairs */
    public final Map<String, String> metaInfo;
    
    /**
     * fileId and accessKey have no non-null annotation and may be null.
     */
    public final String fileId;
    
    /**
     * Declared long, so the offset can go beyond the int range that progress and timeout are
     * limited to.
     */
    public final long offset;
    
    public final int progress;
    
    public final String accessKey;

    public final int timeout;

    public final String md5;

    /**
     * Constructs an UploadFileData object without an MD5 checksum.
     *
     * @param bizType Business type, used to distinguish different functions
     * @param filePath Local path of the file to be uploaded
     * @param fileType Type of the uploaded file
     * @param metaInfo Upload metadata as key-value pairs
     * @param fileId File id
     * @param offset Offset
     * @param progress Progress
     * @param accessKey Access key
     * @param timeout Timeout
     */
    public UploadFileData(@NonNull String bizType,
                         @NonNull String filePath,
                         @NonNull String fileType,
                         @NonNull Map<String, String> metaInfo,
                         String fileId,
                         long offset,
                         int progress,
                         String accessKey,
                         int timeout) {
        // Passes null for md5, so a null md5 means no checksum was supplied.
        this(bizType, filePath, fileType, metaInfo, fileId, offset, progress, accessKey, timeout, null);
    }
    
    /**
     * Constructs a complete UploadFileData object with full parameter control.
     *
     * @param bizType Business type, used to distinguish different functions
     * @param filePath Local path of the file to be uploaded
     * @param fileType Type of the uploaded file
     * @param metaInfo Upload metadata as key-value pairs
     * @param fileId File id
     * @param offset Offset
     * @param progress Progress
     * @param accessKey Access key
     * @param timeout Timeout
     * @param md5 MD5 checksum of the file, may be null
     */
    public UploadFileData(@NonNull String bizType,
                         @NonNull String filePath,
                         @NonNull String fileType,
                         @NonNull Map<String, String> metaInfo,
                         String fileId,
                         long offset,
                         int progress,
                         String accessKey,
                         int timeout,
                         String md5) {
        // Every value is stored as given. metaInfo keeps the caller's map reference, so later
        // changes to that map show up here.
        this.bizType = bizType;
        this.filePath = filePath;
        this.fileType = fileType;
        this.metaInfo = metaInfo;
        this.fileId = fileId;
        this.offset = offset;
        this.progress = progress;
        this.accessKey = accessKey;
        this.timeout = timeout;
        this.md5 = md5;
    }
}
