/*
 * Receives connection events for one SessionRequest and turns them into outcomes on its create
 * callback: success, failure or disconnect. Event 512 reports success and event 256 always reports
 * failure. Event 2 reports a disconnect or a failure, depending on whether the session is in the
 * pool chosen by the stat's retry flag. Each of these three events then runs the optional finish
 * callback, and for ACCS requests may tell the request about the connection state. Other event
 * types and null sessions are ignored.
 */
package anet.channel;

import anet.channel.entity.ConnectResult;
import anet.channel.entity.SessionCallback;
import anet.channel.util.LogUtil;
import anet.channel.util.UrlUtils;

import java.util.List;

class SessionEventListener implements SessionCallback {
    final SessionParamStat stat;
    final SessionRequest.SessionCreateCallback callback;
    /**
     * Passed unchanged to every create-callback outcome.
     */
    final long start;
    final SessionRequest.FinishCallback finishCallback;
    final SessionRequest sessionRequest;

    SessionEventListener(SessionRequest sessionRequest, SessionParamStat stat, SessionRequest.SessionCreateCallback callback, long start, SessionRequest.FinishCallback finishCallback) {
        this.sessionRequest = sessionRequest;
        this.stat = stat;
        this.callback = callback;
        this.start = start;
        this.finishCallback = finishCallback;
    }

    @Override
    public void onSessionEvent(Session session, int eventType, ConnectResult connectResult) {
        // A null session returns before any callback, so the finish callback is not run for it
        // either.
        if (session == null) {
            return;
        }
        // These defaults keep a missing stat or connect result from failing: an empty sequence, no
        // retry, error code 0 and an empty message.
        String reqSeq = stat == null ? "" : stat.reqSeq;
        boolean retry = stat != null && stat.retry;
        int errorCode = connectResult == null ? 0 : connectResult.errorCode;
        String errorMsg = connectResult == null ? "" : connectResult.errorMsg;

        switch (eventType) {
            case 2:
                LogUtil.e("awcn.SessionRequest", null, session != null ? session.traceId : null,
                        "conn", session, "type", eventType, "Event", connectResult, "rSeq", reqSeq, "retry", retry);
                // The alias only tags the finish log: F- for a failed creation, D- for a
                // disconnect of a pooled session.
                String alias = "F-";
                // a session that was already pooled got disconnected, otherwise the creation failed
                if ((retry && sessionRequest.retrySessionPool.containsSession(sessionRequest, session)) ||
                        (!retry && sessionRequest.sessionPool.containsSession(sessionRequest, session))) {
                    alias = "D-";
                    // A retrying request is looked up in retrySessionPool and any other request in
                    // sessionPool, so the same session can count as a disconnect under one flag
                    // and a failure under the other.
                    callback.onDisconnect(session, start, eventType, errorCode);
                } else {
                    callback.onFailed(session, start, eventType, errorCode);
                }
                if (finishCallback != null) {
                    LogUtil.e("awcn.SessionRequest", alias + "CreateSessionFinish", session.traceId);
                    finishCallback.onRequestDone();
                }
                // For an ACCS request, the state is reported only when sessionPool has no
                // available session for the same host under an https request. Otherwise another
                // ACCS connection still exists, and only a log is written.
                if (sessionRequest.requestInfo != null && sessionRequest.requestInfo.isAccs
                        && sessionRequest.sessionPool.pickAvailableSession(sessionRequest.sessionHelper.getSessionRequest(UrlUtils.concat("https", "://", sessionRequest.requestInfo.host))) == null) {
                    sessionRequest.notifyAccsConnectionState(session, errorCode, errorMsg);
                } else if (sessionRequest.requestInfo != null && sessionRequest.requestInfo.isAccs) {
                    LogUtil.e("awcn.SessionRequest", "[d]exist accs", session != null ? session.traceId : null,
                            "rSeq", reqSeq);
                }
                break;

            case 256:
                // Unlike event 2, event 256 skips the pool check, so it never counts as a
                // disconnect.
                LogUtil.d("awcn.SessionRequest", null, session != null ? session.traceId : null,
                        "s", session, "type", eventType, "Event", connectResult, "rSeq", reqSeq);
                callback.onFailed(session, start, eventType, errorCode);
                if (finishCallback != null) {
                    LogUtil.e("awcn.SessionRequest", "C_F-CreateSessionFinish", session.traceId, "rSeq", reqSeq);
                    finishCallback.onRequestDone();
                }

                break;

            case 512:
                LogUtil.d("awcn.SessionRequest", null, session != null ? session.traceId : null,
                        "Session", session, "EventType", eventType, "Event", connectResult, "reqSeq", reqSeq);
                // On success, an ACCS request reports state 0 with no message only when the pool
                // yields no valid session for this request.
                if (sessionRequest.requestInfo!=null && sessionRequest.requestInfo.isAccs) {
                    List<Session> sessionList = sessionRequest.sessionPool.getValidSessions(sessionRequest);
                    if (sessionList == null || sessionList.isEmpty()) {
                        sessionRequest.notifyAccsConnectionState(session, 0, null);
                    } else {
                        LogUtil.e("awcn.SessionRequest", "exist accs", session != null ? session.traceId : null,
                                "s", sessionList.size(), "rSeq", reqSeq);
                    }
                }
                callback.onSuccess(session, start);
                if (finishCallback != null) {
                    finishCallback.onRequestDone();
                }

                break;
        }
    }
}
