package com.taobao.umipublish.extension;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The "$umi-multimedia" TNode module: the media that the record, edit and image pages hand back to
 * the publish page.
 */
public class UmiTNodeTPModule {

    /**
     * Turns a media page's result extras into the publish page's material data: a video
     * ("videoURL", "coverImage") becomes "video" with "path" and "coverPath"; images, given as the
     * image editor's "IMAGE_PATH" JSON or as the app's "images" beans, become "images", each with
     * its "path". The material id is not part of the data.
     *
     * @param data the material data to fill, or null for a new one
     */
    public static JSONObject buildMaterialData(Bundle extras, String materialId, JSONObject data) {
        if (data == null) {
            data = new JSONObject();
        }
        if (extras == null) {
            return data;
        }
        String videoPath = extras.getString("videoURL");
        if (!TextUtils.isEmpty(videoPath)) {
            JSONObject video = new JSONObject();
            video.put("path", videoPath);
            video.put("coverPath", extras.getString("coverImage"));
            data.put("video", video);
        }
        Object images = extras.get("IMAGE_PATH");
        if (images == null) {
            images = extras.get("images");
        }
        if (images instanceof String) {
            data.put("images", JSON.parseArray((String) images));
        } else if (images != null) {
            data.put("images", JSON.parseArray(JSON.toJSONString(images)));
        }
        return data;
    }
}
