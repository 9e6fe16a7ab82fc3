// Stand-in for the taopai SDK's publish API: a file of a publication being built.
package com.taobao.taopai.api.publish;

import java.util.Map;

public class MutablePublicationArtifact implements PublicationArtifact {
    private String filePath;
    private String fileType;
    private String bizType;
    private String missionId;
    private Map<String, String> metaInfo;

    public MutablePublicationArtifact setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public MutablePublicationArtifact setFilePath(java.io.File file) {
        return setFilePath(file == null ? null : file.getAbsolutePath());
    }

    public MutablePublicationArtifact setFileType(String fileType) {
        this.fileType = fileType;
        return this;
    }

    public MutablePublicationArtifact setBizType(String bizType) {
        this.bizType = bizType;
        return this;
    }

    public MutablePublicationArtifact setMissionId(String missionId) {
        this.missionId = missionId;
        return this;
    }

    public MutablePublicationArtifact setMetaInfo(Map<String, String> metaInfo) {
        this.metaInfo = metaInfo;
        return this;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getFileType() {
        return fileType;
    }

    @Override
    public String getBizType() {
        return bizType;
    }

    @Override
    public Map<String, String> getMetaInfo() {
        return metaInfo;
    }

    @Override
    public String getMissionId() {
        return missionId;
    }
}
