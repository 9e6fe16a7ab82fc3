package com.efs.sdk.base.upload;

import java.util.HashMap;
import java.util.Map;

/** What an upload came back with: success, HTTP code, the service's code and label, body and headers. */
public class UploadResult {
    public boolean success;
    public String data;
    public Map<String, String> headers = new HashMap<>();
    private int httpCode = -1;
    private String bizCode = "";
    private String label = "";

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
