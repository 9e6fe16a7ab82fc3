// Stand-in for the taopai SDK's publish API: state of a publication and of each of its files.
package com.taobao.taopai.api.publish;

import java.util.List;

public interface PublicationStatus {
    String getId();

    @JobState
    int getState();

    <T extends PublicationArtifactStatus> List<T> getArtifacts();

    PublicationException getException();
}
