package com.taobao.taopai.material.request.materialfile;

/**
 * Progress and result of downloading one material file; path is the unpacked directory.
 */
public interface IMaterialFileListener {

    void onSuccess(String tid, String path);

    void onFail(String tid, String errorCode, String errorMsg);

    void onProgress(String tid, int progress);
}
