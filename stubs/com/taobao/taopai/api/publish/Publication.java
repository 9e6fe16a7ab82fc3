// Stand-in for the taopai SDK's publish API: a publication handed to the publish manager.
package com.taobao.taopai.api.publish;

public interface Publication {
    String getId();

    String getBizScene();
}
