// Stand-in for the taopai SDK's publish API: one file of a publication.
package com.taobao.taopai.api.publish;

import java.util.Map;

public interface PublicationArtifact {
    String getFilePath();

    String getFileType();

    String getBizType();

    Map<String, String> getMetaInfo();

    String getMissionId();
}
