/*
 * Implements the finish callback by setting the owning SessionRequest's requestRunning flag to
 * false when a session attempt ends.
 */
package anet.channel;

class RequestDoneCallback implements SessionRequest.FinishCallback {
    final SessionRequest sessionRequest;
    RequestDoneCallback(SessionRequest sessionRequest) {
        this.sessionRequest = sessionRequest;
    }
    @Override
    public void onRequestDone() {
        sessionRequest.requestRunning.set(false);
    }
}
