/*
 * Carries everything needed to publish and share one local video: file paths, size, session, text,
 * linked goods and topics, upload results and extra parameters. It is Serializable, and the
 * transient timing fields are left out of serialized form. Equality and hashing use only the cover
 * path, and getAspect reports width and height as a ratio string.
 */
package com.taobao.taopai.business.share.model;

import com.taobao.taopai.business.request.location.LocationInfo;
import com.taobao.tixel.dom.v1.AudioTrack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareVideoInfo implements Serializable {
    private static final long serialVersionUID = -727433472766565251L;

    /**
     * Values for videoType; the field's default of 0 equals VIDEO_TYPE_DEFAULT.
     */
    public static final int VIDEO_TYPE_DEFAULT = 0;
    public static final int VIDEO_TYPE_MATERIAL = 1;

    //平台
    public String srcScene;
    //业务场景
    public String bizScene;

/*******************************文件相关**********************************/
    public String mLocalVideoPath;
    public String mLocalVideoCoverPath;

    public AudioTrack audioTrack;

    /**
     * When filled by PublishInfoBuilder.initialize this is the video duration divided by 1000 and
     * truncated.
     */
    public int mDuration;
    /**
     * Depending on the caller, width and height hold either a pixel size or the small ratio terms
     * written by setAspectRatio.
     */
    public int height;
    public int width;
    public String mUploadVideoBizCode;


    public Map<String, String> urlParams;


    public String session;


/*****************************内容标签相关**********************************/
    public String mTitle;
    public String mContent;

    /**
     * Null by default here; PublishInfoBuilder's constructor replaces it with an empty list.
     */
    public List<String> mTags;

/*****************************关联对象相关**********************************/
    /**
     *  逗号分割的商品ids
     */
    public String itemIds;

    /**
     * 商品pid
     */
    public String cpcItemIds;
    /**
     *  推荐页id
     */
    public String recommondIds;

    /**
     *  wireless话题
     */
    public String topicBizId;

    /**
     *  content话题
     */
    public String topicBizType;

    public String topicId;
    /**
     * 活动id
     */
    public String activityId;

    /*****************************关联对象相关，end**********************************/


    /*****************************第三方分享相关**********************************/


    public String coverUrl;

    /**
     *
     * 阿里视频视频id
     */
    public String videoId;

    /*****************************第三方分享，end**********************************/





    /*******************************high level function****************************************/

    public String fileUrl;
    public String fileId;
    public boolean aiRecommend;
    public String shareUrl;
    public String mBizType;
    public String contentBitCode;

    /**
     * Compare against VIDEO_TYPE_DEFAULT and VIDEO_TYPE_MATERIAL.
     */
    public int videoType;


/***************************地址信息***************************************/


    public LocationInfo locationInfo;

    /**
     * 额外参数
     */
    public HashMap<String, String> extendParams = new HashMap<>();


    /**
     * 模版id  默认没有
     */
    public String templateId = "";

    /**
     * 内容内链方式，默认商品关联 itemRelation
     */
    public String rippleType = "itemRelation";

    /**
     * 大视频标签名
     */
    public String tagName = "";

    /********************************************高级分发配置**********************************************/

    /**
     * 是否需要上传封面图，默认行为上传
     */
    public boolean uploadCover = true;

    /**
     * 是否发布到微淘
     */
    public boolean publishWeitao = false;

/********************************************tracker**********************************************/

    public transient long videoUploadStartTime;
    /**
     * Transient, so these start times are lost when the object is serialized and read back.
     */
    public transient long posterUploadStartTime;
    public transient long publishStartTime;

    // mode 2 -> 1:1, 1 -> 9:16, 4 -> 16:9, 8 -> 3:4; other modes leave the size unchanged
    @Deprecated
    public void setAspectRatio(final int aspectRatioMode) {
        // Each matched mode overwrites any pixel size held before, so calling this after setting a
        // pixel size loses that size.
        if (2 == aspectRatioMode) {
            this.width = 1;
            this.height = 1;
        } else if (1 == aspectRatioMode) {
            this.width = 9;
            this.height = 16;
        } else if (4 == aspectRatioMode) {
            this.width = 16;
            this.height = 9;
        } else if (8 == aspectRatioMode) {
            this.width = 3;
            this.height = 4;
        }
    }

    /**
     * Joins the raw values without reducing them, so 720 and 1280 give "720:1280"; if either side
     * is zero or negative the result is "1:1".
     */
    public String getAspect() {
        if (this.width > 0 && this.height > 0) {
            return this.width + ":" + this.height;
        }

        return "1:1";
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ShareVideoInfo that = (ShareVideoInfo) o;

        // Two objects with the same cover path are equal even if every other field differs, and
        // two null paths also count as equal.
        if (mLocalVideoCoverPath != null ? !mLocalVideoCoverPath.equals(that.mLocalVideoCoverPath) : that.mLocalVideoCoverPath != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null cover path hashes to 0, so every object without a cover path
        // shares one bucket.
        return mLocalVideoCoverPath != null ? mLocalVideoCoverPath.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Shows only the two local paths and videoId; the other fields are left out.
        return "ShareVideoInfo{" +
                "mLocalVideoPath='" + mLocalVideoPath + '\'' +
                ", mLocalVideoCoverPath='" + mLocalVideoCoverPath + '\'' +
                ", videoId='" + videoId + '\'' +
                '}';
    }
}
