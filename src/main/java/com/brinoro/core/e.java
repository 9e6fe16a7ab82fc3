package com.brinoro.core;

/** The result handed to {@link d#onSuccess}. */
public interface e extends UploadResult {
}
