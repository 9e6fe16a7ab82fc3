package com.brinoro.core;

/** The request type of {@link Uploader}; the same members as {@link k}. */
public interface UploadRequest extends k {
}
