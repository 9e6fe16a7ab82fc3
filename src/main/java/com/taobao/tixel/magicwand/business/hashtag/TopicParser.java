/*
 * Turns a URL-encoded JSON string into a list of Topic objects. It decodes the string, parses it
 * with fastjson, reads the "topicList" array and copies each entry's topicId and topicName.
 */
package com.taobao.tixel.magicwand.business.hashtag;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class TopicParser {
    public static List<Topic> parse(String data) {
        // Null or empty input returns null. If decoding, parsing or reading throws, the exception
        // is swallowed and whatever entries were read so far are returned, which may be an empty
        // list.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        List<Topic> list = new ArrayList<>();
        try {
            JSONObject jb = JSONObject.parseObject(URLDecoder.decode(data));
            JSONArray jbs = jb.getJSONArray("topicList");
            if (jbs != null && jbs.size() > 0) {
                for (int i = 0; i < jbs.size(); i++) {
                    JSONObject j = jbs.getJSONObject(i);
                    // Null elements in the array are skipped, so the result can be shorter than
                    // topicList.
                    if (j != null) {
                        Topic t = new Topic();
                        t.topicId = j.getString("topicId");
                        t.topicName = j.getString("topicName");
                        list.add(t);
                    }
                }
            }
        } catch (Exception e) {

        }
        return list;
    }
}
