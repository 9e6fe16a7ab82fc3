/*
 * Response model for a fetch by request id: a request id, an error code and a nested CheckData
 * with the algorithm's error code, message and result JSON. parseVideoPath reads the video path
 * out of that JSON, and GetDataResponse binds the generic Response wrapper to this model.
 */
package com.taobao.taopai.business.cloudcompositor.request.getdata;

import androidx.annotation.Keep;

import com.taobao.taopai2.material.request.Response;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class GetDataResponseModel implements Serializable {
    public String requestId;
    public String errCode;
    public CheckData data;

    /**
     * Returns the AlgoVideo string from algoData. It returns an empty string when data or algoData
     * is null, when the JSON does not parse, or when the key is absent, which is optString's
     * default.
     */
    public String parseVideoPath() {
        if (data == null || data.algoData == null) {
            return "";
        }
        String str = "";
        try {
            JSONObject jsonObject = new JSONObject(data.algoData);
            return jsonObject.optString("AlgoVideo");
        } catch (JSONException e) {
            e.printStackTrace();
            return str;
        }
    }

    @Override
    public String toString() {
        return "GetDataResponseModel{" +
                "requestId='" + requestId + '\'' +
                ", errCode='" + errCode + '\'' +
                ", data=" + data +
                '}';
    }

    @Keep
    public class CheckData {
        public String algoErrCode;
        public String algoErrMsg;
        public String algoData;

        @Override
        public String toString() {
            return "CheckData{" +
                    "algoErrCode='" + algoErrCode + '\'' +
                    ", algoErrMsg='" + algoErrMsg + '\'' +
                    ", algoData='" + algoData + '\'' +
                    '}';
        }
    }

    public static class GetDataResponse extends Response<GetDataResponseModel> {
    }
}
