/*
 * Bridges FC security callbacks to a single request: onPreAction writes the task id and retry flag
 * into the request's stats, and onAction wraps the action, its sub-action and map, together with
 * this listener, into an ActionTask submitted to CallbackExecutor.
 */
package mtopsdk.fc.callback;

import com.alibaba.wireless.security.open.middletier.fc.FCAction;
import com.alibaba.wireless.security.open.middletier.fc.IFCActionCallback;

import java.util.HashMap;

import mtopsdk.pipeline.context.RequestContext;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.CallbackExecutor;

class FcActionListener implements IFCActionCallback {
    /**
     * The fields are fixed at construction, so every ActionTask built here sees the same page
     * context, builder, Mtop instance and response.
     */
    final WeexPageContext context;
    final RequestContext  requestContext;
    final MtopBuilder     builder;
    final Mtop            mtop;
    final MtopResponse    response;


    FcActionListener(WeexPageContext context, RequestContext requestContext, MtopBuilder builder, Mtop mtop, MtopResponse response) {
        this.context = context;
        this.requestContext = requestContext;
        this.builder = builder;
        this.mtop = mtop;
        this.response = response;
    }

    @Override
    public void onAction(final long taskId, final FCAction.FCMainAction action, final long subAction, final HashMap map) {
        // Dispatch keyed by the request's sequence number, falling back to this listener's hash
        CallbackExecutor.submit(requestContext.seqNo != null ? requestContext.seqNo.hashCode() : hashCode(),
                new ActionTask(this, taskId, action, subAction, map));

    }

    /**
     * The task id is stored as a string in the stats, and each call overwrites the previous id and
     * retry flag.
     */
    @Override
    public void onPreAction(long taskId, boolean isRetry) {
        requestContext.stats.fcTaskId = String.valueOf(taskId);
        requestContext.stats.isFcRetry = isRetry;
    }


}
