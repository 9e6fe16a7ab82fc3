package com.brinoro.core;

/** The callback type of {@link Uploader}; the same members as {@link d}. */
public interface UploadCallback extends d {
}
