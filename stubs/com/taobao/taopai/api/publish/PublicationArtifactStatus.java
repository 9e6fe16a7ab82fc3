// Stand-in for the taopai SDK's publish API: upload state of one file of a publication.
package com.taobao.taopai.api.publish;

public interface PublicationArtifactStatus {
    int getIndex();

    @JobState
    int getState();

    int getProgress();

    String getFileId();

    String getFileUrl();

    PublicationException getException();
}
