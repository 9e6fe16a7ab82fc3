/*
 * Converts a feed JSON object and its VideoParams into one feed-info JSONObject, with nested
 * mExtendParam link fields and mUTParam fields. Feed values are written first, then user values,
 * then VideoParams values, so a later write replaces an earlier one under the same key. Any
 * exception is logged and swallowed, leaving whatever was built so far.
 */
package com.taobao.tao.flexbox.layoutmanager.video;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.avplayer.log.AVLog;
import com.taobao.tao.flexbox.layoutmanager.video.model.VideoParams;

import java.util.HashMap;
import java.util.Set;

public class VideoFeedParser {
    /**
     * Returns null when jsonObject is null, since the first lookup throws before feedInfo exists;
     * a later failure returns feedInfo without the two nested objects, which are put only at the
     * end.
     */
    public static JSONObject parseVideoFeed(JSONObject jsonObject, VideoParams videoParams) {
        JSONObject feedInfo = null;
        try {
            JSONArray videos = jsonObject.getJSONArray("videos");
            JSONObject user = jsonObject.getJSONObject("user");
            feedInfo = new JSONObject();
            JSONObject extParams = new JSONObject();
            JSONObject utParams = new JSONObject();
            if (jsonObject != null) {
                feedInfo.put("mFId", jsonObject.getString("referId"));
                feedInfo.put("mVPrasiseState", jsonObject.getString("favourStatus"));
                feedInfo.put("mVPublishTime", jsonObject.getString("gmtCreate"));
                extParams.put("detailUrl", jsonObject.getString("targetUrl"));
                utParams.put("feed_id", jsonObject.getString("referId"));
                utParams.put("feed_type", jsonObject.getString("feedType"));
                utParams.put("scm", jsonObject.getString("scm"));
                // getLongValue gives 0 when a count is absent, so these are never null.
                feedInfo.put("mVPraiseCount", jsonObject.getLongValue("favourCount"));
                feedInfo.put("mVCommentCount", jsonObject.getLongValue("commentCount"));
                // The same targetUrl serves as both detailUrl and shareUrl.
                extParams.put("shareUrl", jsonObject.getString("targetUrl"));
                extParams.put("shareTitle", jsonObject.getString("title"));
            }
            if (user != null) {
                // The numeric id feeds account_id while mUserId comes from the separate userId
                // string; a missing id yields account_id "0".
                long userId = user.getLongValue("id");
                feedInfo.put("mUserId", user.getString("userId"));
                feedInfo.put("mVPublisherNick", user.getString("userNick"));
                extParams.put("accountUrl", user.getString("userUrl"));
                utParams.put("account_id", userId + "");
            }
            feedInfo.put("mBizCode", "WEITAO");
            if (videoParams != null) {
                // A non-empty feedId replaces referId in both mFId and feed_id; an empty one keeps
                // referId.
                if (!TextUtils.isEmpty(videoParams.feedId)) {
                    feedInfo.put("mFId", videoParams.feedId);
                    utParams.put("feed_id", videoParams.feedId);
                }
                feedInfo.put("mInteractiveId", videoParams.interactiveId);
                utParams.put("interactId", videoParams.interactiveId);
                feedInfo.put("mVId", videoParams.videoId);
                feedInfo.put("mCoverUrl", videoParams.cover);
                feedInfo.put("mVUrl", videoParams.src);

                // Only the first video's size is copied, as strings.
                if (videos != null && !videos.isEmpty()) {
                    JSONObject videoObj = videos.getJSONObject(0);
                    if (videoObj != null) {
                        feedInfo.put("mVHeight", videoObj.getString("height"));
                        feedInfo.put("mVWidth", videoObj.getString("width"));
                    }

                }

                feedInfo.put("mVideoSource", videoParams.videoSource);
            }
            // Merged last, so a feed_id key here overrides both earlier feed_id values.
            if (videoParams != null && videoParams.utParams != null) {
                utParams.putAll(getUTParams(videoParams.utParams));
            }
            feedInfo.put("mExtendParam", extParams);
            feedInfo.put("mUTParam", utParams);
        } catch (Exception e) {
            AVLog.d("[VideoListViewController]parseVideoFeed >>> " + e.getMessage());
            e.printStackTrace();
        }
        return feedInfo;
    }

    /**
     * Each value is cast to String; a non-string value throws ClassCastException, which
     * parseVideoFeed catches, so mExtendParam and mUTParam are then left out.
     */
    private static HashMap<String, String> getUTParams(JSONObject jsonObject) {
        HashMap<String, String> utParams = new HashMap<String, String>();
        Set<String> set = jsonObject.keySet();
        for (Object key : set) {
            String tempKey = String.valueOf(key);
            String tempValue = (String) jsonObject.get(tempKey);
            utParams.put(tempKey, tempValue);
        }
        return utParams;
    }
}
