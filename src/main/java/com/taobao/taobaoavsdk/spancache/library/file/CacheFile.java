/*
 * Wraps a File for cache bookkeeping. touch and listSiblings go through BundleManager, with
 * listSiblings wrapping each file BundleManager returns for the parent directory. delete and
 * length call the File directly.
 */
package com.taobao.taobaoavsdk.spancache.library.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class CacheFile {

    private File mFile;

    /**
     * Leaves mFile null, so methods that use it fail unless overridden.
     */
    protected CacheFile() {

    }

    public CacheFile(File file) {
        mFile = file;
    }

    public void touch() {
        try {
            BundleManager.touch(mFile);
        } catch (IOException e) {
            //ignore this exception
            return;
        }
    }

    public List<CacheFile> listSiblings() {
        List<File> fileList = BundleManager.getFiles(mFile.getParentFile());
        List<CacheFile> cacheFileList = new LinkedList<CacheFile>();
        for (File file : fileList) {
            cacheFileList.add(new CacheFile(file));
        }
        return cacheFileList;
    }

    public boolean delete() {
        return mFile.delete();
    }

    public long length() {
        return mFile.length();
    }

}
