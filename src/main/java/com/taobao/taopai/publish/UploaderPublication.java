package com.taobao.taopai.publish;

import com.taobao.taopai.api.publish.MutablePublication;
import com.taobao.taopai.api.publish.MutablePublicationArtifact;
import com.taobao.taopai.api.publish.Publication;
import com.taobao.taopai.business.module.upload.UploaderTask;

import java.util.ArrayList;
import java.util.List;

/**
 * A publication as the uploader runs it: its job id, its scene and one upload task per file,
 * copied from the producer when the job is created.
 */
class UploaderPublication implements Publication {
    private final String id;
    private final String bizScene;
    private final List<UploaderTask> artifacts = new ArrayList<>();

    UploaderPublication(String id, MutablePublication producer) {
        this.id = id;
        this.bizScene = producer.getBizScene();
        for (MutablePublicationArtifact artifact : producer.getArtifacts()) {
            artifacts.add(new UploaderTask(artifact));
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getBizScene() {
        return bizScene;
    }

    public List<UploaderTask> getArtifacts() {
        return artifacts;
    }
}
