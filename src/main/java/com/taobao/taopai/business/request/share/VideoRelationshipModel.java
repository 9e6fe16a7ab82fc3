/*
 * Carries a video's share or publish metadata together with its location, topic, item and
 * recommendation ids, and is Serializable so it can be passed between components. Instances come
 * only from Builder: callers chain its setters, then build() copies the builder's fields into the
 * private constructor. Location fields can be set one by one or filled in bulk from extendParams.
 * The topic is stored as a JSON string made from a TopicParam. After construction the public
 * fields and setters stay writable, while cover, topicId and bizScene are fixed.
 */
package com.taobao.taopai.business.request.share;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoRelationshipModel implements Serializable {

    /**
     * Fixed serialization version; changing it stops earlier serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = -7868435467254058362L;

    public String activityId;

    public String topic;

    public String posName;

    public String posAddress;

    public String longitude;

    public String latitude;

    public String cpcItemIds;

    public String areaCode;

    public String tagName;

    public boolean noWeitao;

    public String recommondIds;

    /**
     * The constructor always overwrites this default with the builder's value, whose own default
     * is the same string.
     */
    private String rippleType = "itemRelation";
    private int duration;
    private String videoUrl;
    @NonNull
    public final String cover;
    private String title;
    private String content;
    private String itemIds;
    private String fileId;
    private List<String> tags;
    private String aspect;

    public boolean aiRecommend;

    /**
     * Set only at construction from Builder.setTopicId; stays null when the builder never received
     * one.
     */
    public final String topicId;

    public final String bizScene;

    public Map<String, String> urlParams;

    public String srcScene;


    /**
     * Copies each builder field in turn; tags is the same List instance the builder held, so later
     * changes to that list show through the model. Fields the builder never set keep its defaults:
     * empty strings for cover, title and content, "itemRelation" for rippleType, and null, 0 or
     * false for the rest.
     */
    private VideoRelationshipModel(Builder builder) {
        setVideoUrl(builder.videoUrl);
        setFileId(builder.fileId);
        setDuration(builder.duration);
        cover = builder.cover != null ? builder.cover : "";
        setTitle(builder.title);
        setContent(builder.content);
        setTags(builder.tags);
        setItemIds(builder.itemIds);
        setAspect(builder.aspect);
        topic = builder.topic;
        posName = builder.posName;
        posAddress = builder.posAddress;
        latitude = builder.latitude;
        longitude = builder.longitude;
        areaCode = builder.areaCode;
        rippleType = builder.rippleType;
        tagName = builder.tagName;
        noWeitao = builder.noWeitao;
        this.recommondIds = builder.recommondIds;
        this.cpcItemIds = builder.cpcItemIds;
        this.aiRecommend = builder.aiRecommend;
        this.topicId = builder.topicId;
        this.bizScene = builder.bizScene;
    }

    public String getAspect() {
        return aspect;
    }

    public String getContent() {
        return content;
    }

    public int getDuration() {
        return duration;
    }

    public String getFileId() {
        return fileId;
    }

    public String getItemIds() {
        return itemIds;
    }

    public String getRippleType() {
        return rippleType;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setAspect(String aspect) {
        this.aspect = aspect;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setItemIds(String itemIds) {
        this.itemIds = itemIds;
    }

    public void setRippleType(String rippleType) {
        this.rippleType = rippleType;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Fluent builder: each setter stores its argument and returns this, so calls chain, and a
     * later call to the same setter replaces the earlier value. build() can be called again to
     * make further models from the current state.
     */
    public static final class Builder {
        private String videoUrl;
        private String fileId;
        private int duration;
        private String cover = "";
        private String title = "";
        private String content = "";
        private List<String> tags;
        private String itemIds;
        private String aspect;
        public String topic;
        public String posName;
        public String posAddress;
        public String longitude;
        public String latitude;
        public String areaCode;
        public String templateId;

        public boolean aiRecommend;
        /**
         * Starts as an empty map; extendParams replaces it, null included, and only the five
         * location keys are read from it.
         */
        public HashMap<String ,String> extendParams = new HashMap<>();

        public String rippleType = "itemRelation";

        public String tagName;
        public boolean noWeitao;
        public String recommondIds;
        public String cpcItemIds;

        public String srcScene;

        public String topicId;

        public String bizScene;



        public Builder aiRecommend(Boolean value) {
            this.aiRecommend = value;
            return this;
        }


        public Builder areaCode(String value) {
            this.areaCode = value;
            return this;
        }

        public Builder aspect(String aspect) {
            this.aspect = aspect;
            return this;
        }

        public Builder bizScene(String bizScene) {
            this.bizScene = bizScene;
            return this;
        }

        public VideoRelationshipModel build() {
            return new VideoRelationshipModel(this);
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder cover(String cover) {
            this.cover = cover;
            return this;
        }

        public Builder cpcItemIds(String cpcItemIds) {
            this.cpcItemIds = cpcItemIds;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }


        /**
         * Bulk-sets posName, posAddress, longitude, latitude and areaCode from the map,
         * overwriting earlier setter calls; a key missing from a non-empty map sets that field to
         * null. Example: posName("A") then a map of {"posName":"B"} gives posName "B" and areaCode
         * null. A null or empty map only replaces the stored map and leaves the five fields alone.
         * Call order matters, since setters called afterwards win again.
         */
        public Builder extendParams(HashMap<String, String> extendParams) {
            this.extendParams = extendParams;
            if (extendParams!=null && !extendParams.isEmpty() && extendParams.size() > 0) {
                this.posName = extendParams.get("posName");
                this.posAddress = extendParams.get("posAddress");
                this.longitude = extendParams.get("longitude");
                this.latitude = extendParams.get("latitude");
                this.areaCode = extendParams.get("areaCode");
            }
            return this;
        }


        public Builder fileId(String fileId) {
            this.fileId = fileId;
            return this;
        }

        public Builder itemIds(String itemIds) {
            this.itemIds = itemIds;
            return this;
        }


        public Builder latitude(String value) {
            this.latitude = value;
            return this;
        }

        public Builder longitude(String value) {
            this.longitude = value;
            return this;
        }

        public Builder noWeitao(boolean value) {
            this.noWeitao = value;
            return this;
        }

        public Builder posAddress(String value) {
            this.posAddress = value;
            return this;
        }

        public Builder posName(String value) {
            this.posName = value;
            return this;
        }


        public Builder recommondIds(String recommondIds) {
            this.recommondIds= recommondIds;
            return this;
        }


        public Builder rippleType(String rippleType) {
            this.rippleType = rippleType;
            return this;
        }

        public Builder setTemplateId(String templateId) {
            this.templateId = templateId;
            return this;
        }

        public Builder setTopicId(String topicId) {
            this.topicId = topicId;
            return this;
        }


        public Builder tagName(String tagName) {
            this.tagName = tagName;
            return this;
        }

        public Builder tags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * Serializes the TopicParam with fastjson, so the model's topic is a JSON object string,
         * e.g. new TopicParam("1", "x") gives {"topicBizId":"1","topicBizType":"x"}.
         */
        public Builder topic(TopicParam topic) {
            this.topic = JSONObject.toJSONString(topic);
            return this;
        }

        public Builder videoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

    }


    /**
     * Topic reference handed to Builder.topic; its public fields become the keys of the JSON
     * string stored in the model.
     */
    public static class TopicParam implements Serializable {
        public TopicParam(String topicBizId, String topicBizType) {
            this.topicBizId = topicBizId;
            this.topicBizType = topicBizType;
        }

        public String topicBizId;

        public String topicBizType;
    }
}
