/*
 * Submits an uploaded resource for speech identification over MTOP and reports the outcome to a
 * listener. request builds a SpeechIdentifyRequest from the bean's upload result and starts it
 * with this object registered as the callback. onSuccess hands back the returned task id, and each
 * error path reports a code and a message. Only one request and one bean are held at a time.
 */
package com.taobao.tixel.magicwand.common.network.speechidentify;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tixel.magicwand.business.select.speech.bean.IdentifyBean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class SpeechIdentifyBusiness implements ISpeechRequest {

    public interface SpeechIdentifyListener {
        void onSubmitIdentifySuccess(IdentifyBean bean, String response);

        void onSubmitIdentifyFail(IdentifyBean bean, String errCode, String errMsg);
    }

    private RemoteBusiness mRemoteBusiness;
    private final SpeechIdentifyListener mIdentifyListener;
    /**
     * Bean of the latest request, echoed back in every callback; a new request replaces it.
     */
    private IdentifyBean mIdentifyBean;


    public SpeechIdentifyBusiness(SpeechIdentifyListener identifyListener) {
        mIdentifyListener = identifyListener;
    }

    public void request(IdentifyBean bean) {
        mIdentifyBean = bean;
        SpeechIdentifyRequest request = new SpeechIdentifyRequest();
        request.setBizLine("qinpai");
        request.setBizScene("speech");
        request.setClientVer(1L);
        // The resource id is the bean's upload result, so the resource must be uploaded before
        // this call.
        request.setResourceId(bean.mUploadResult);

        mRemoteBusiness = RemoteBusiness.build(request);
        mRemoteBusiness.registeListener(this);
        mRemoteBusiness.startRequest(SpeechIdentifyResponse.class);
    }

    public void cancel() {
        if (mRemoteBusiness != null) {
            mRemoteBusiness.cancelRequest();
            // Cleared so that a second cancel does nothing.
            mRemoteBusiness = null;
        }
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        String errMsg;
        if (null != mtopResponse) {
            // The message joins code and text with a pipe, so code X and text Y give X|Y. A null
            // response gives a fixed message and a null code.
            errMsg = mtopResponse.getRetCode() + "|" + mtopResponse.getRetMsg();
        } else {
            errMsg = "response = null";
        }
        mIdentifyListener.onSubmitIdentifyFail(mIdentifyBean, mtopResponse != null ? mtopResponse.getRetCode() : null, errMsg);
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // A success without a data object is reported as a failure, with the message built the
        // same way as on the error paths.
        if (mtopResponse != null && mtopResponse.getDataJsonObject() != null) {
            // Only the taskId field is passed on, as the response string.
            String taskId = mtopResponse.getDataJsonObject().optString("taskId");
            mIdentifyListener.onSubmitIdentifySuccess(mIdentifyBean, taskId);
        } else {
            String errMsg;
            if (null != mtopResponse) {
                errMsg = mtopResponse.getRetCode() + "|" + mtopResponse.getRetMsg();
            } else {
                errMsg = "response = null";
            }
            mIdentifyListener.onSubmitIdentifyFail(mIdentifyBean, mtopResponse != null ? mtopResponse.getRetCode() : null, errMsg);
        }
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        String errMsg;
        if (null != mtopResponse) {
            errMsg = mtopResponse.getRetCode() + "|" + mtopResponse.getRetMsg();
        } else {
            errMsg = "response = null";
        }
        mIdentifyListener.onSubmitIdentifyFail(mIdentifyBean, mtopResponse != null ? mtopResponse.getRetCode() : null, errMsg);
    }
}
