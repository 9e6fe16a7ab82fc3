/*
 * Defines the transport operations for uploading a file or bytes, putting bytes, and sending a
 * plain request; each must return a non-null result.
 */
package com.efs.sdk.base.upload;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Map;

public interface Uploader {

    /**
     * upload file
     */
    @NonNull
    UploadResult uploadFile(String url, Map<String, String> headers, File file);

    /**
     * upload bytes
     */
    @NonNull
    UploadResult uploadBytes(String url, Map<String, String> headers, byte[] data);

    @NonNull
    UploadResult putBytes(String url, Map<String, String> headers, byte[] data);

    /** send request */
    @NonNull
    UploadResult sendRequest(String url, Map<String, String> headers);

}
