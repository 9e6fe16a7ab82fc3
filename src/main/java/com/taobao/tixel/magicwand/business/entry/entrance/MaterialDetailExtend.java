/*
 * Serializable data holder for extended material detail, mapped from JSON by fastjson. Each
 * annotated field takes the JSON key named in its annotation. videoConfig has no annotation and
 * binds by its own field name. The nested classes carry the basic info, the video segment settings
 * and the transition mode.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Keep
public class MaterialDetailExtend implements Serializable {
    @JSONField(name = "includeAudio")
    public String mIncludeAudio;
    @JSONField(name = "basicInfo")
    public BasicInfo mBasicInfo;
    @JSONField(name = "specialMark")
    public long mSpecialMark;
    public static final int SPECIAL_MARK_AUDIO_SICKER = 2;
    @JSONField(name = "config")
    public TransitionConfig mTransitionConfig;

    public VideoConfig videoConfig;

    @Override
    public String toString() {
        // Only videoConfig is printed; the other fields are left out.
        return "Extend{" +
                "videoConfig=" + videoConfig +
                '}';
    }

    @Keep
    public static class BasicInfo implements Serializable, IMTOPDataObject {
        @JSONField(name = "audioDuration")
        public long mAudioDurationMs;
        @JSONField(name = "headerIcon")
        public String mHeaderIcon;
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
            // musicId is not part of this string.
            return "VideoConfig{" +
                    "url='" + url + '\'' +
                    ", segNums=" + segNums +
                    ", minSeqNums=" + minSeqNums +
                    ", time=" + time +
                    '}';
        }
    }

    @Keep
    public static class TransitionConfig implements Serializable {
        public String mode;
    }
}
