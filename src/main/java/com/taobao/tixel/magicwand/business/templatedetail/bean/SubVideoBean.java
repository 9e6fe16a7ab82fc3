/*
 * Holds one media slot of a template. The fields tagged with JSONField are filled by fastjson from
 * the template detail response. The untagged fields hold on-device state: the slot's position in
 * the track, timing, the chosen file and its layout geometry. The getters expose the parsed
 * duration and the chosen local path, and isFixItem reports whether the slot's item type marks it
 * as fixed.
 */
package com.taobao.tixel.magicwand.business.templatedetail.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Map;

/**
 * 模板详情子Item Bean，通过素材模板详情接口获得，以及业务使用的端侧Bean
 */
@Keep
public class SubVideoBean implements Serializable {
    //扩展字段
    public Map<String, String> mExtendMap;
    //素材文字描述
    @JSONField(name = "desc")
    public String mDesc;
    //素材时间长度
    @JSONField(name = "duration")
    public long mDurationMs;
    //特效
    @JSONField(name = "effectVideoUrl")
    public String mEffectVideoUrl;
    //素材封面图
    @JSONField(name = "coverUrl")
    public String mCoverUrl;
    //匹配比例
    @JSONField(name = "ratio")
    public String[] mRatioList;
    //是否静音
    @JSONField(name = "mute")
    public boolean mIsMute;
    //拍摄指导链接
    @JSONField(name = "guideVideoUrl")
    public String mGuideVideoUrl;

    //素材在Track中的index
    public int mIndex;

    //素材在Track中的开始时间
    public long mStartTimeMs;

    //SubVideo在Track中的开始时间,注意与上面字段的区别
    public long mSubVideoStartTimeMs;

    //素材选中的本地路径
    public String mSelectPath;

    //素材的封面路径
    public String mCoverPath;

    //素材的ratio
    public int mRatio;

    //标识文件类型
    public int mMediaType = 0;

    //素材在桌面坐标系的x坐标
    public float mPositionX = 0;
    //素材在桌面坐标系的y坐标
    public float mPositionY = 0;
    //素材的offset x坐标
    public float mXOffset = 0;
    //素材的offset y坐标
    public float mYOffset = 0;
    //素材的宽高
    public float mWidth = 0;
    public float mHeight = 0;
    //素材的缩放
    public float mScale = -1;

    //是否有画中画
    public boolean mHasPipClip;

    //是否来源于拍摄
    public boolean mIsFromRecord;

    /**
     * Compared against the fixed-slot marker in isFixItem; like the two fields below, it carries
     * no JSONField name, unlike the response fields above.
     */
    public String mItemType;
    public String mTargetType;
    public String mTargetId;

    /**
     * 获取时长
     */
    public long getDuration() {
        // Returns the milliseconds value read from the duration key, not a value measured from the
        // selected file.
        return mDurationMs;
    }

    /**
     * 获取选中路径
     */
    public String getFilePath() {
        // Null until a local file has been chosen for the slot.
        return mSelectPath;
    }

    /**
     * 是否是固定素材位
     */
    public boolean isFixItem() {
        // TextUtils.equals is null-safe, so an item with no type gives false rather than throwing.
        return TextUtils.equals("mediasPlaceFixed", mItemType);
    }
}
