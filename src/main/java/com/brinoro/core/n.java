package com.brinoro.core;

/** Short entry point to the default uploader. */
public final class n {
    private n() {
    }

    public static i bMc() {
        return (i) UploaderFactory.getDefaultInstance();
    }
}
