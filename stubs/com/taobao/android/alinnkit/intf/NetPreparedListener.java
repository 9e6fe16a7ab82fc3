// Stand-in for the on-device AI kit (native engine not in this build): told when a net is ready, failed or makes progress.
package com.taobao.android.alinnkit.intf;

import com.taobao.android.alinnkit.net.AliNNKitBaseNet;

public interface NetPreparedListener<T extends AliNNKitBaseNet> {
    void onSucceeded(T net);

    void onFailed(Throwable throwable);

    void onProgressUpdate(int progress);
}
