// Stand-in for the taopai SDK's publish API: starts publish jobs and reports their state.
package com.taobao.taopai.api.publish;

import java.io.Closeable;

import io.reactivex.Observable;

public interface PublishManager extends Closeable {
    Observable<? extends PublicationStatus> createSimpleJob(MutablePublication publication);

    @Override
    void close();
}
