/*
 * Upload task for one AAC file under the "qinpai_asr" biz type, sent with no extra metadata. It
 * reads the server's object key out of the JSON biz result.
 */
package com.taobao.tixel.magicwand.business.select.speech.upload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * aac文件的上传任务
 */
public class AacUploadTask extends UploadTask2 {

    public AacUploadTask(String filePath){
        this.mFilePath = filePath;
    }

    @NonNull
    @Override
    public String getBizType() {
        return "qinpai_asr";
    }

    @NonNull
    @Override
    public String getFilePath() {
        return mFilePath;
    }

    @NonNull
    @Override
    public String getFileType() {
        return ".aac";
    }

    @Nullable
    @Override
    public Map<String, String> getMetaInfo() {
        return null;
    }

    /**
     * Returns the ossObjectKey field, or an empty string when the field is missing or the text is
     * not valid JSON.
     */
    @Override
    public String parseObjectKey(String bizResult) {
        try {
            final JSONObject decodedBiz = new JSONObject(bizResult);
            return decodedBiz.optString("ossObjectKey");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
