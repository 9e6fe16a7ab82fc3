// Stand-in for the material SDK's resource-dependency listener.
package com.taobao.taopai.material.maires;

public interface IMaiResDependListener {
    void onMaiResDependFail(int errorCode, String errorMsg);

    void onMaiResDependSuccess();
}
