package com.taobao.umipublish.biz.provider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Check file of an unpacked resource: each file's path, size and time, stored as JSON beside it. */
public class VerifyInfo {
    /** True when the resource is a single file rather than a folder. */
    public boolean isOriginFile;
    public List<FileInfo> files = new ArrayList<>();

    public void addFile(File file) {
        FileInfo info = new FileInfo();
        info.path = file.getAbsolutePath();
        info.size = file.length();
        info.lastModified = file.lastModified();
        files.add(info);
    }

    public static class FileInfo {
        public String path;
        public long size;
        public long lastModified;
    }
}
