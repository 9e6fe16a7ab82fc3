// Stand-in for the video SDK's API response model.
package com.taobao.avplayer.core.model;

import org.json.JSONObject;

/** An API answer: its HTTP code and its data object. */
public class DWResponse {
    public int httpCode;
    public JSONObject data;
    public String errorCode;
    public String errorMsg;

    @Override
    public String toString() {
        return "DWResponse{httpCode=" + httpCode + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg + ", data=" + data + "}";
    }
}
