/*
 * Describes one file to upload: its biz type, local path, file type and mission id, exposed
 * through the PublicationArtifact getters. A task is either built with Builder, where newVideo and
 * newImage preset the type, or copied from a MutablePublicationArtifact. Only the copy constructor
 * sets missionId. The class also defines the pause and resume sentinels that share the integer
 * progress channel with percentages.
 */
package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.api.publish.MutablePublicationArtifact;
import com.taobao.taopai.api.publish.PublicationArtifact;

import java.util.Map;

public class UploaderTask implements PublicationArtifact, com.brinoro.export.IUploaderTask {

    public static final String FILE_TYPE_VIDEO_MP4 = "mp4";
    public static final String FILE_TYPE_IMAGE_JPG = "jpg";
    /**
     * These values lie outside 0..100, so listeners can tell them from percentages.
     * UploaderTaskAdapter emits -1 on pause and -2 on resume.
     */
    public static final int UPLOADER_PAUSE=-1;
    public static final int UPLOADER_RESUME=-2;

    private final String bizType;
    private final String filePath;
    private final String fileType;
    private final String missionId;

    /**
     * 构造器
     */
    UploaderTask(Builder builder) {
        this.bizType = builder.bizType;
        this.filePath = builder.filePath;
        this.fileType = builder.fileType;
        // A task made by Builder has no mission id, so getMissionId returns null.
        this.missionId=null;
    }

    public UploaderTask(MutablePublicationArtifact task) {
        this.bizType = task.getBizType();
        this.filePath = task.getFilePath();
        this.fileType = task.getFileType();
        this.missionId=task.getMissionId();
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    public static Builder newVideo() {
        // Only the file type is preset, so the biz type and path stay null until they are set.
        return new Builder().setFileType(FILE_TYPE_VIDEO_MP4);
    }

    public static Builder newImage() {
        // Presets the same image biz type that submitVideoToContentPlatform passes for the poster.
        return new Builder().setBizType("m_tb_svideo_preimg").setFileType(FILE_TYPE_IMAGE_JPG);
    }

    @Override
    public String getBizType() {
        return bizType;
    }

    @Override
    public Map<String, String> getMetaInfo() {
        return null;
    }

    @Override
    public String getFileType() {
        return fileType;
    }

    @Override
    public String getMissionId() {
        return missionId;
    }

    public static class Builder {

        String bizType;
        String filePath;
        String fileType;



        public Builder setBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }


        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setFileType(String fileType) {
            this.fileType = fileType;
            return this;
        }

        /**
         * Creates a new task on each call from the builder's current values, without checking any
         * of them.
         */
        public UploaderTask get() {
            return new UploaderTask(this);
        }
    }
}
