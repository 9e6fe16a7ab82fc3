/*
 * Polls the server for the result of a speech recognition task and hands it to a
 * SpeechIdentifyResultListener. request stores the IdentifyBean and a retry delay, then
 * queryResult sends a query for the bean's mSubmitResult task id with this object as the listener.
 * onSuccess reads the status field: 200 saves the response JSON to a file and reports its path,
 * 201 or 202 schedules another query after mTimeStep, and any other status is reported as a
 * failure, as the two error callbacks also do. cancel sets a flag that makes every callback return
 * without telling the listener.
 */
package com.taobao.tixel.magicwand.common.network.speechresult;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tixel.magicwand.business.select.speech.bean.IdentifyBean;
import com.taobao.tixel.magicwand.common.config.PathConfig;
import com.taobao.tixel.magicwand.common.network.speechidentify.ISpeechRequest;
import com.taobao.tixel.util.io.FileUtil;
import com.taobao.tixel.util.thread.ThreadManager;
import com.taobao.taopai.material.utils.thread.task.Task;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class SpeechResultQueryBusiness implements ISpeechRequest {

    private final SpeechIdentifyResultListener mIdentifyListener;

    //重试 次数
    private int mRetryCount = 0;
    //重试 时间间隔
    private long mTimeStep;
    //请求实体
    private RemoteBusiness mRemoteBusiness;
    //用于标识
    private IdentifyBean mIdentifyBean;
    //是否取消
    private boolean mIsCancel = false;

    public SpeechResultQueryBusiness(SpeechIdentifyResultListener listener) {
        mIdentifyListener = listener;
    }


    /**
     * id 用来查询结果
     *
     * @param identifyBean 语音识别
     */
    public void request(final IdentifyBean identifyBean) {
        mIdentifyBean = identifyBean;

        // The delay is a twentieth of the duration with a floor of 200: mDuration 10000 gives 500,
        // while 2000 gives 100, which is raised to 200.
        mTimeStep = Math.max(identifyBean.mDuration / 20L, 200L);
        queryResult();
    }

    /**
     * query
     */
    private void queryResult() {
        SpeechQueryRequest request = new SpeechQueryRequest();
        request.setBizLine("video_plus");
        request.setBizScene("speech");
        request.setClientVer(1L);
        request.setTaskId(mIdentifyBean.mSubmitResult);

        // A new RemoteBusiness is built for every poll, and mRemoteBusiness always points at the
        // latest one, so cancel stops the query currently in flight.
        mRemoteBusiness = RemoteBusiness.build(request);
        mRemoteBusiness.registeListener(this);

        mRemoteBusiness.startRequest(SpeechQueryResponse.class);
    }


    /**
     * 取消
     */
    public void cancel() {
        // The flag is what silences the listener: a response already on its way still reaches the
        // callbacks, which check it first.
        mIsCancel = true;
        if (mRemoteBusiness != null) {
            mRemoteBusiness.cancelRequest();
        }
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        if (mIsCancel) {
            return;
        }

        String info = mtopResponse != null ? mtopResponse.getRetCode() + "|" + mtopResponse.getRetMsg()
                : "response = null";
        // The code is the MTOP ret code, or "-1" with info "response = null" when there is no
        // response at all.
        mIdentifyListener.onIdentifyFail(mIdentifyBean, mtopResponse != null ? mtopResponse.getRetCode() : "-1", info);
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        if (mIsCancel) {
            return;
        }

        if (mtopResponse == null || mtopResponse.getDataJsonObject() == null) {
            String info = mtopResponse != null ? mtopResponse.getRetCode() + "|" + mtopResponse.getRetMsg()
                    : "response = null";
            mIdentifyListener.onIdentifyFail(mIdentifyBean, mtopResponse != null ? mtopResponse.getRetCode() : "-1", info);
            return;
        }

        // optInt yields 0 when status is absent, which lands in the failure branch with code "0".
        int status = mtopResponse.getDataJsonObject().optInt("status");
        if (status == 200) {
            handleSuccessInfo(mtopResponse);
        } else if ((status == 201 || status == 202) && mRetryCount < 20) { //已受理|进行中
            mRetryCount++;
            ThreadManager.postDelayed(2, () -> {
                queryResult();
            }, mTimeStep);
        } else {
            mIdentifyListener.onIdentifyFail(mIdentifyBean, String.valueOf(status), mtopResponse.getDataJsonObject().toString());
        }
    }

    /**
     * 指定生产路径
     *
     * @param response 结果
     */
    private void handleSuccessInfo(MtopResponse response) {
        //保存结果
        final String json = response.getDataJsonObject().toString();

        // The JSON string is captured before the Task starts, the file is written on the Task, and
        // both outcomes are delivered through ThreadManager.post with the same argument 2 used for
        // retries.
        Task.build(() -> {
            // The file name is derived from the bean's AAC audio path.
            String path = PathConfig.geSpeechAudioIdentifyPath(IdentifyBean.getJsonFileName(mIdentifyBean.mAudioAacPath));

            if (FileUtil.saveToFile(path, json)) {
                ThreadManager.post(2, () -> {
                    mIdentifyListener.onIdentifySuccess(mIdentifyBean, path);
                });
            } else {
                ThreadManager.post(2, () -> {
                    mIdentifyListener.onIdentifyFail(mIdentifyBean, "-1", "save fail");
                });
            }
        }).start();
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        if (mIsCancel) {
            return;
        }

        String info = mtopResponse != null ? mtopResponse.getRetCode() + "|" + mtopResponse.getRetMsg()
                : "response = null";
        mIdentifyListener.onIdentifyFail(mIdentifyBean, mtopResponse != null ? mtopResponse.getRetCode() : "-1", info);
    }

    public interface SpeechIdentifyResultListener {

        void onIdentifySuccess(IdentifyBean identifyBean, String jsonResultPath);

        void onIdentifyFail(IdentifyBean identifyBean, String code, String info);
    }
}
