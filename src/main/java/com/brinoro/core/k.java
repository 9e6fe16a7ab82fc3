package com.brinoro.core;

import java.util.Map;

/** One file to upload: the business type, the local path, the file type and extra info. */
public interface k {
    String getBizType();

    String getFilePath();

    String getFileType();

    Map<String, String> getMetaInfo();
}
