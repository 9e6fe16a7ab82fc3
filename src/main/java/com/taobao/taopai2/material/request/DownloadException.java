/*
 * Checked material exception for download failures, keeping the error code and message it is
 * given.
 */
package com.taobao.taopai2.material.request;

/**
 * 下载相关错误
 */
public class DownloadException extends MaterialException {

    private String errorCode = "";
    private String errorInfo = "";

    public DownloadException(String code, String info) {
        this.errorCode = code;
        this.errorInfo = info;
    }
}
