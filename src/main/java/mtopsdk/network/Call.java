/*
 * Handle for one network request: cancel it, get its request, or enqueue it with a callback.
 */
package mtopsdk.network;

import mtopsdk.network.domain.Request2;

public interface Call {

    void cancel();

    Request2 getRequest();

    void enqueue(Callback callback);

    interface CallFactory {
        Call newCall(Request2 request);
    }
}
