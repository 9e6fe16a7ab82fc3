package com.brinoro.core;

/**
 * Base class for upload error information.
 */
public abstract class UploadError {

    /**
     * The error code categorizing this error.
     */
    public String code;

    /**
     * Provides additional information relevant to the error.
     */
    public String info;

    /**
     * Provides a more detailed error subcode categorized under the {@link #code}.
     */
    public String subcode;
}
