package com.taobao.tixel.pibusiness.edit.muscirecommend;

import androidx.annotation.Keep;

/**
 * Entries of the comprehension API's "recommendMusics" list.
 */
@Keep
public class GuangRecommendMusicResponse {

    /**
     * One recommended song; the playable files and the refrain are in matInfo.
     */
    @Keep
    public static class MusicRecommendInfo {
        public String id;
        public String audioId;
        public String name;
        public long duration;
        public String logoUrl;
        public String artists;
        public int vendorType;
        public MatInfo matInfo;
    }

    @Keep
    public static class MatInfo {
        public String downloadUrl;
        public String waveformUrl;
        public String listenUrl;
        public long refrainStartTime;
        public long refrainEndTime;
        public boolean directUseRefrain;
        public String refrainSource;
    }
}
