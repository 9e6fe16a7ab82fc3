/*
 * Fastjson model of a material template's detail. It holds the template's identity fields, attach
 * info with music ids and a guide video link, and a tag. The tag's items configure template
 * entries and its selectors describe the media placeholder. Each JSON key comes from the
 * @JSONField name, so renaming a Java field does not change parsing. @Keep stops shrinking from
 * renaming or removing these classes and fields.
 */
package com.taobao.tixel.pibusiness.template.detail.bean;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 模板详情子Bean，通过素材模板详情接口获得
 */
@Keep
public class TemplateMetaBean implements Serializable {
    //详情版本
    @JSONField(name = "version")
    public String mVersion;
    //模板类型
    @JSONField(name = "type")
    public String mType;
    //模板id
    @JSONField(name = "id")
    public long mId;
    //模板名称
    @JSONField(name = "name")
    public String mName;
    //模板描述
    @JSONField(name = "desc")
    public String mDesc;

    //附加信息
    @JSONField(name = "attachInfo")
    public AttachInfo mAttachInfo;

    /**
     * Stays null when the JSON has no tag key.
     */
    @JSONField(name = "tag")
    public Tag mTag;

    /**
     * Groups the per-item configuration with the selectors.
     */
    @Keep
    public static class Tag implements Serializable {
        //详情配置项
        @JSONField(name = "items")
        public List<Item> mItemList;
        /**
         * Only the media placeholder text and tags are read from it.
         */
        @JSONField(name = "selectors")
        public Selectors mSelectors;
    }

    /**
     * Its JSON attachInfo key maps to a SubVideoBean, not to the top-level AttachInfo class with
     * the same key.
     */
    @Keep
    public static class Item implements Serializable {
        //配置项类型
        @JSONField(name = "type")
        public String mItemType;
        // 配置id实例
        @JSONField(name = "id")
        public int mItemId;
        // 标签目标对象
        @JSONField(name = "target")
        public Target mTarget;
        // 扩展字段
        @JSONField(name = "extend")
        public Extend mExtend;
        //素材信息
        @JSONField(name = "attachInfo")
        public SubVideoBean mSubVideo;
    }

    /**
     * The target id is kept as a string, unlike the item's numeric id.
     */
    @Keep
    public static class Target implements Serializable {
        //标签目标类型
        @JSONField(name = "targetType")
        public String mTargetType;
        // 标签目标标识
        @JSONField(name = "target")
        public String mTargetId;
    }

    /**
     * Per the field names, these are the name, type and key of the parameter an item edits.
     */
    @Keep
    public static class Extend implements Serializable {
        //参数名称
        @JSONField(name = "name")
        public String mName;
        // 参数类型
        @JSONField(name = "type")
        public String mType;
        //参数key
        @JSONField(name = "key")
        public String mKey;
    }

    //选择器标签
    @Keep
    public static class Selectors implements Serializable {
        //素材选择器标签
        @JSONField(name = "mediasPlaceHolders")
        public MediasPlaceHolders mMediasPlaceHolders;
    }

    //素材选择器占位符标签
    @Keep
    public static class MediasPlaceHolders implements Serializable {
        //文案说明
        @JSONField(name = "desc")
        public String mDesc;
        //规格描述
        public List<Integer> mTagsList;
    }

    //附加属性
    @Keep
    public static class AttachInfo implements Serializable {

        //MusicID
        @JSONField(name = "music_ids")
        public List<String> mMusicIdList;

        //拍摄指导链接
        @JSONField(name = "guideVideoUrl")
        public String mGuideVideoUrl;
    }

    //标识模板资源依赖归属Bean
    @Keep
    public static class Dependencies implements Serializable {
        /**
         * Any of these lists stays null when its key is absent, since fastjson leaves fields with
         * no matching key at their default value.
         */
        @JSONField(name = "musics")
        public List<String> mMusics;
        @JSONField(name = "fonts")
        public List<String> mFonts;
        @JSONField(name = "filters")
        public List<String> mFilters;
        @JSONField(name = "videos")
        public List<String> mVideos;
    }
}
