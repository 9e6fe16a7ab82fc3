package com.taobao.taopai.business.project;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.taobao.taopai.business.project.json.Metadata1;
import com.taobao.taopai.business.project.json.TrackMetadata1;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads the metadata saved in a project file, which does not name its class: metadata holding any
 * of the whole-project entries is project metadata, any other is track metadata.
 */
public class MetadataTypeResolver implements ObjectDeserializer {
    private static final Set<String> PROJECT_KEYS = new HashSet<>(Arrays.asList(
            "videoId", "orgVideoPath", "isMergeByOriginalVideo", "draftKey", "speedLevel", "cutDelete",
            "fromLocalToPublish", "ration", "isImportVideoEdited", "templateId", "templateVideoTags",
            "faceInfo", "publishOptions"));

    @SuppressWarnings("unchecked")
    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        Object value = parser.parse();
        if (!(value instanceof JSONObject)) {
            return null;
        }
        JSONObject object = (JSONObject) value;
        for (String key : object.keySet()) {
            if (PROJECT_KEYS.contains(key)) {
                return (T) JSON.toJavaObject(object, Metadata1.class);
            }
        }
        return (T) JSON.toJavaObject(object, TrackMetadata1.class);
    }
}
