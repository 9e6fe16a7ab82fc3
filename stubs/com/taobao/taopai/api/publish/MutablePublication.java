// Stand-in for the taopai SDK's publish API: a publication being built (its scene and its files).
package com.taobao.taopai.api.publish;

import java.util.ArrayList;
import java.util.List;

public class MutablePublication {
    private String bizScene;
    private final ArrayList<MutablePublicationArtifact> artifacts = new ArrayList<>();

    public MutablePublication setBizScene(String bizScene) {
        this.bizScene = bizScene;
        return this;
    }

    public String getBizScene() {
        return bizScene;
    }

    public MutablePublicationArtifact addFileArtifact() {
        MutablePublicationArtifact artifact = new MutablePublicationArtifact();
        artifacts.add(artifact);
        return artifact;
    }

    public List<MutablePublicationArtifact> getArtifacts() {
        return artifacts;
    }
}
