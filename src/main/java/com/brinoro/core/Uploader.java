package com.brinoro.core;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

/**
 * Core interface for file upload operations.
 * <p>
 * This interface provides methods for uploading files, controlling upload tasks
 * (canceling, pausing, resuming), and querying the initialization state.
 * </p>
 */
public interface Uploader {
    
    /**
     * Initialize the Uploader instance with the specified context and components.
     * 
     * @param context The Android context
     * @param components Settings, logging, and reporting components
     */
    boolean initialize(@NonNull Context context, @NonNull UploaderComponents components);
    
    /**
     * Check if the Uploader instance has been initialized.
     * 
     * @return true if the instance has been initialized
     */
    boolean isInitialized();

    /**
     * Starts uploading a local file.
     *
     * @param uploadRequest A non-null {@link UploadRequest} instance containing file details
     *                      and upload parameters
     * @param callback A non-null {@link UploadCallback} instance for upload state callbacks
     * @param callbackHandler A nullable {@link Handler} for the callbacks
     * @param batchMode When true, indicates this upload is part of a batch operation
     *
     * @see UploadRequest
     * @see UploadCallback
     * @see Handler
     */
    boolean upload(@NonNull UploadRequest uploadRequest,
                  @NonNull UploadCallback callback,
                  Handler callbackHandler,
                  boolean batchMode);
    
    /**
     * Same as the four-argument upload, but without the batch flag. Returns a boolean like the
     * other operations.
     */
    boolean upload(@NonNull UploadRequest uploadRequest,
            @NonNull UploadCallback callback,
            Handler callbackHandler);


    /**
     * Upload a batch of files using a batch ID.
     * 
     * @param batchId The batch identifier
     * @param batchCallback Callback to receive the file data list of the batch
     * @param callbackHandler The handler for callbacks
     */
    boolean uploadBatch(@NonNull String batchId,
                       @NonNull BatchCallback batchCallback,
                       Handler callbackHandler);
    /**
     * Cancels a scheduled upload task.
     *
     * @param uploadRequest A non-null {@link UploadRequest} instance containing file details
     *                      and upload parameters
     */
    boolean cancel(@NonNull UploadRequest uploadRequest);

    /**
     * Sends a pause command for a scheduled upload task.
     *
     * @param uploadRequest A non-null {@link UploadRequest} instance containing file details
     *                      and upload parameters
     */
    boolean pause(@NonNull UploadRequest uploadRequest);

    /**
     * Resumes a scheduled upload task.
     *
     * @param uploadRequest A non-null {@link UploadRequest} instance containing file details
     *                      and upload parameters
     */
    boolean resume(@NonNull UploadRequest uploadRequest);
}
