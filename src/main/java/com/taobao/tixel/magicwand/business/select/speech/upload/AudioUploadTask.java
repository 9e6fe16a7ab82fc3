/*
 * Describes one AAC audio upload for the uploader: the file path, the business type, the
 * extension, and how to read the object key from the upload result.
 */
package com.taobao.tixel.magicwand.business.select.speech.upload;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传音频的任务
 */
public class AudioUploadTask extends BaseUploadTask {

    public AudioUploadTask(String filePath) {
        this.mFilePath = filePath;
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public String getSuccessInfo(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optString yields "" when the key is missing, the same as a parse failure.
            return jsonObject.optString("ossObjectKey");
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparseable results give an empty key rather than an exception.
            return "";
        }
    }

    @Override
    public String getBizType() {
        return "qinpai_asr";
    }

    @Override
    public String getFileType() {
        return ".aac";
    }

    @Override
    public Map<String, String> getMetaInfo() {
        // No extra metadata is sent with the upload.
        return null;
    }
}
