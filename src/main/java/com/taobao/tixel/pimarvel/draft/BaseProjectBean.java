/*
 * Holds the draft metadata shared by editor drafts; fastjson maps each field to the key named in
 * its annotation, and that is the form written to each draft's data.json.
 */
package com.taobao.tixel.pimarvel.draft;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.taopai.business.music2.request.list.MusicInfo;

import java.io.Serializable;

/**
 * editor公共草稿bean
 */

public abstract class BaseProjectBean implements Serializable {
    //唯一标示一个key
    @JSONField(name = "id")
    public String mId;
    //封面的地址
    @JSONField(name = "sourcePath")
    public String mCoverPath;
    //草稿最终的视频的时长
    @JSONField(name = "duration")
    public long mDuration;

    /**
     * Set to the current time on each save or copy, and DraftManager sorts its draft lists on it,
     * newest first.
     */
    @JSONField(name = "lastModifyTime")
    public long mLastModifyTime;
    //草稿标题，新建时默认为创建的时间
    @JSONField(name = "title")
    public String mTitle;
    @JSONField(name = "type")
    public int mType;
    //草稿中的媒体或者是图片的个数
    @JSONField(name = "mediaNum")
    public int mMediaNum;

    /**
     * Stored under the key spelled projectMuisc, so JSON read or written elsewhere must use that
     * exact key.
     */
    @JSONField(name = "projectMuisc")
    public ProjectMusic mProjectMusic;

    public static class ProjectMusic implements Serializable {
        @JSONField(name = "musicInfo")
        public MusicInfo mMusicInfo;
    }
}
