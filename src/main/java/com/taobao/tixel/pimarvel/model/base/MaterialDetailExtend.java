/*
 * Serializable data that fastjson maps from backend material detail JSON. JSONField names bind the
 * keys includeAudio, config, basicInfo, desc and specialMark to m-prefixed fields, while
 * videoConfig binds by its own field name. @Keep stops code shrinking from removing or renaming
 * these classes and fields, so name-based mapping still finds them.
 */
package com.taobao.tixel.pimarvel.model.base;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 素材详情Extend数据, 与后台通讯接口。
 */
@Keep
public class MaterialDetailExtend implements Serializable {

    public VideoConfig videoConfig;

    @JSONField(name = "includeAudio")
    public String mIncludeAudio;

    @JSONField(name = "config")
    public TransitionConfig mTransitionConfig;

    @JSONField(name = "basicInfo")
    public BasicInfo mBasicInfo;

    @JSONField(name = "desc")
    public String mDesc;

    @JSONField(name = "specialMark")
    public long mSpecialMark;

    // 音效sticker对应的后台specialMark标记
    public static final int SPECIAL_MARK_AUDIO_SICKER = 2;


    @Override
    public String toString() {
        // Only videoConfig appears in the string; the other fields are left out.
        return "Extend{" +
            "videoConfig=" + videoConfig +
            '}';
    }

    @Keep
    public static class VideoConfig implements Serializable, IMTOPDataObject {
        public String musicId;

        public String url;
        public int segNums;
        public int minSeqNums;
        public int time;

        @Override
        public String toString() {
            return "VideoConfig{" +
                "url='" + url + '\'' +
                ", segNums=" + segNums +
                ", minSeqNums=" + minSeqNums +
                ", time=" + time +
                '}';
        }
    }

    @Keep
    public static class BasicInfo implements Serializable, IMTOPDataObject {
        @JSONField(name = "audioDuration")
        public long mAudioDurationMs;

        @JSONField(name = "headerIcon")
        public String mHeaderIcon;
    }

    @Keep
    public static class TransitionConfig implements Serializable {
        public String mode;
    }
}
