/*
 * Runs a cloud rendering session: compositor frames go through ArtcInputHandler into a TRTC input
 * stream, a server-side stream processor applies the material described in JSON, and the output
 * stream it returns is drawn by OutputDrawer onto the given SurfaceView. The constructor must run
 * on the main thread; it wires the compositor extensions and creates the engine. startCloudRender
 * initializes the engine and arms a timeout. onEngineInitialized then builds the processor,
 * handlers and input stream, and sends any material queued by addMaterial. mIsArtcInitSuccess
 * gates material sending and recording, and mChannelId, taken from the output stream id, labels
 * listener callbacks and stats.
 */
package com.taobao.taopai.business.cloudrender;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.api.Login;
import com.taobao.taopai.business.cloudrender.bean.CloudMaterialBean;
import com.taobao.taopai.business.cloudrender.bean.StartRecordRequest;
import com.taobao.taopai.business.cloudrender.bean.StopRecordRequest;
import com.taobao.taopai.business.cloudrender.download.CloudRenderDownloader;
import com.taobao.taopai.business.cloudrender.render.OutputDrawer;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.stage.BitmapOutputExtension;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.SurfaceTextureExtension;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.trtc.api.ITrtcInputStream;
import com.taobao.trtc.api.ITrtcObserver;
import com.taobao.trtc.api.ITrtcOutputStream;
import com.taobao.trtc.api.ITrtcStreamProcessor;
import com.taobao.trtc.api.TrtcConfig;
import com.taobao.trtc.api.TrtcDefines;
import com.taobao.trtc.api.TrtcEngine;
import com.taobao.trtc.api.TrtcStreamConfig;

/**
 * Receives three kinds of callbacks: first-frame notices from ArtcOutputHandler, engine events and
 * stream processor events.
 */
public class CloudRender implements ArtcOutputHandler.IFirstFrameListener, ITrtcObserver.IEngineEventObserver, ITrtcStreamProcessor.Observer {
    private static final String TAG = "trtc_CloudRender";
    private Context mContext;
    private TrtcEngine mTrtcEngine;
    /**
     * Stays empty until addMaterialToServer replaces it with the output stream id, so callbacks
     * before that report "".
     */
    private String mChannelId = "";
    private ITrtcOutputStream mOutputStream;
    ICloudRenderStateListener mRenderStateListener;
    private Compositor mCompositor;
    private ArtcOutputHandler mArtcOutputHandler;
    private ITrtcStreamProcessor mStreamProcess;
    private CloudMaterialBean mCloudMaterialBean;
    private OutputDrawer mOutputDrawer;
    private ArtcInputHandler mArtcInputHandler;
    private ITrtcInputStream mInputStream;
    /**
     * Set true only by a successful onEngineInitialized; until then addMaterial only queues, and
     * startRecord and stopRecord do nothing.
     */
    private boolean mIsArtcInitSuccess = false;
    private SurfaceView mRenderSurfaceView;
    private String mUserId;
    /**
     * Set by startCloudRender; used both for the connect latency stat and as the output handler's
     * stream start time.
     */
    private long mConnectTime;
    private CloudRenderDownloader mCloudRenderDownloader;
    /**
     * The default sizes the bitmap extension in the constructor; setRecordConfig can replace it
     * afterwards.
     */
    private CloudRenderConfig mRenderConfig = CloudRenderConfig.getDefault();

    /**
     * If a compositor is given, init throws IllegalArgumentException off the main thread; the
     * surface callback is registered even when init returns early.
     */
    public CloudRender(Context context, SurfaceView renderSurfaceView, Compositor compositor) {
        mContext = context;
        mRenderSurfaceView = renderSurfaceView;
        mUserId = Login.getUserId();
        init(compositor);
        initView(renderSurfaceView);
    }

    /**
     * If the compositor is null or lacks either extension, this returns before mCompositor or
     * mTrtcEngine are set, which turns every public method that checks mCompositor into a no-op.
     */
    private void init(Compositor compositor) {
        if (compositor == null) {
            return;
        }
        CloudRenderHelper.checkMainThread();
        SurfaceTextureExtension surfaceTextureExtension = compositor.getExtension(SurfaceTextureExtension.class);
        final BitmapOutputExtension bitmapOutputExtension = compositor.getExtension(BitmapOutputExtension.class);
        if (surfaceTextureExtension == null || bitmapOutputExtension == null) {
            return;
        }
        mCompositor = compositor;
        // Desired and input sizes both match the config so the frames fed in have the size given
        // to the input stream in createNewInput.
        bitmapOutputExtension.setDesiredVideoSize(mRenderConfig.width, mRenderConfig.height);
        bitmapOutputExtension.setVideoInputSize(mRenderConfig.width, mRenderConfig.height);

        mTrtcEngine = TrtcEngine.create(mContext);
        mOutputDrawer = new OutputDrawer();
        mArtcInputHandler = new ArtcInputHandler(bitmapOutputExtension);

        mCompositor.setBeautyEnable(OrangeUtil.isCloudRenderBeautyOpen());
        // Session id joins the user id and uptime, e.g. user "42" at 90000 ms gives "42_90000".
        CloudRenderStat.updateSessionId(mUserId + "_" + SystemClock.elapsedRealtime());
        Log.i(TAG, "init success  userId " + mUserId);
        CloudRenderStat.statNetInfo();
    }

    private void initView(SurfaceView renderSurfaceView) {
        renderSurfaceView.getHolder().addCallback(mRemoteCallback);
    }

    /**
     * Called only after a successful engine init; the output handler takes the listener held now,
     * and setStateListener keeps it updated later.
     */
    private void initStream() {
        mTrtcEngine.getAudioDevice().enableSpeakerphone(true);
        mStreamProcess = mTrtcEngine.createMediaProcessor();
        mStreamProcess.setObserver(this);
        // The handler draws received frames with mOutputDrawer and reports the first one back
        // through onFirstFrameShow.
        mArtcOutputHandler = new ArtcOutputHandler(mOutputDrawer, this);
        mArtcOutputHandler.setRenderStateListener(mRenderStateListener);

        // The downloader keeps the listener held at this moment; setStateListener does not pass
        // later changes to it.
        mCloudRenderDownloader = new CloudRenderDownloader(mContext, mRenderStateListener);
        mTrtcEngine.setCustomMessageObserver(mCloudRenderDownloader);

        CloudRenderStat.statUsage(0);
        // Stream timing in the handler is measured from the startCloudRender call, not from this
        // point.
        mArtcOutputHandler.markStreamStartTime(mConnectTime);
    }

    /**
     * The result comes back through onEngineInitialized because this object is set as the engine
     * observer.
     */
    private void initArtc() {
        TrtcConfig config = new TrtcConfig.Builder()
                .setAppKey(CloudRenderHelper.getAppKey(mContext))
                .setServerName("guang_cloud_render")
                .setUserId(mUserId)
                .setEngineObserver(this)
                .build();
        mTrtcEngine.initialize(config);
    }

    /**
     * Nulling the stream keeps addMaterialToServer from stopping it a second time; mInputStream
     * and mCloudMaterialBean are kept.
     */
    private void stopOutput() {
        if (mOutputStream != null) {
            mStreamProcess.stop(mOutputStream);
            mOutputStream = null;
        }
        if (mArtcInputHandler != null) {
            mArtcInputHandler.release();
        }
    }

    /**
     * Exceptions are swallowed so stopCloudRender can go on to destroy the handler, drop the
     * surface callback and release the drawer.
     */
    private void stopAndUnInitArtc() {
        try {
            if (mStreamProcess != null && mOutputStream != null) {
                mStreamProcess.stop(mOutputStream);
            }
            mTrtcEngine.unInitialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call replaces any earlier material with a single ADD_MATERIAL entry; before engine init
     * it is only stored and onEngineInitialized sends it, after init a fresh input stream is made
     * first.
     */
    public void addMaterial(String type, String path) {
        if (mCompositor == null) {
            return;
        }
        CloudRenderStat.updateMaterialId(type);
        mCloudMaterialBean = new CloudMaterialBean();
        CloudMaterialBean.ContentBean material = new CloudMaterialBean.ContentBean(type, path, "ADD_MATERIAL");
        mCloudMaterialBean.funcList.add(material);

        if (mIsArtcInitSuccess) {
            createNewInput();
            addMaterialToServer();
        } else {
            Log.i(TAG, "materialInfo add wait , artc not init success");
        }

    }

    public void clearMaterials() {
        if (mCompositor == null) {
            return;
        }
        stopOutput();
    }

    /**
     * Needs mStreamProcess, mInputStream and mArtcOutputHandler set, which holds only after
     * initStream and createNewInput; the old output stream is stopped so just one processed stream
     * runs.
     */
    private void addMaterialToServer() {
        if (mOutputStream != null) {
            mStreamProcess.stop(mOutputStream);
        }
        CloudMaterialBean cloudMaterial = mCloudMaterialBean;
        cloudMaterial.token = "rsai_guang_cloud_render";
        String materialInfo = JSON.toJSONString(cloudMaterial);
        // The processor takes the input stream plus the serialized material and returns the output
        // stream whose frames reach the handler.
        mOutputStream = mStreamProcess.start(mInputStream, materialInfo, "");

        mOutputStream.setObserver(mArtcOutputHandler);

        // Tag 5 goes with the receive-side remote figures, while createNewInput uses tag 4 for the
        // send-side local ones.
        mOutputStream.setStatsObserver(stats -> {
            CloudRenderStat.statPerformance(5, stats.remoteVideoStats.recvBitrate, stats.remoteVideoStats.recvFps, stats.remoteVideoStats.lostRate, stats.remoteAudioStats.volumeStats, stats.remoteAudioStats.lostRate);
        });

        mChannelId = mOutputStream.streamId();
        // The new stream id is passed on so later handler messages and stats carry the current
        // channel.
        mArtcOutputHandler.setStreamId(mChannelId);
        CloudRenderStat.updateChannelId(mChannelId);
        Log.i(TAG, "materialInfo " + materialInfo + ", mOutputStreamId = " + mChannelId);
    }

    /**
     * The uptime suffix makes each stream id distinct, e.g. "TPCloudRenderEngine_90000"; the same
     * stream also carries data-channel record commands, and resetFirstRender restarts first-frame
     * detection for it.
     */
    private void createNewInput() {
        String inputStreamId = "TPCloudRenderEngine_" + SystemClock.elapsedRealtime();
        TrtcStreamConfig streamConfig = new TrtcStreamConfig.Builder()
                .setVideoFps(mRenderConfig.fps)
                .setVideoSize(mRenderConfig.width, mRenderConfig.height)
                .build();
        mInputStream = mTrtcEngine.createInputStream(inputStreamId, streamConfig, mArtcInputHandler);
        mArtcOutputHandler.setInputStream(mInputStream);
        mArtcOutputHandler.setDataChannelStream(mInputStream);
        mInputStream.setDataStreamObserver(mArtcOutputHandler);
        mArtcOutputHandler.resetFirstRender();
        //输入数据统计
        mInputStream.setStatsObserver(stats -> {
            CloudRenderStat.statPerformance(4, stats.localVideoStats.sendBitrate, stats.localVideoStats.sendFps, stats.localVideoStats.lostRate, stats.localAudioStats.volumeStats, stats.localAudioStats.lostRate);
        });
    }

    /**
     * The bitmap extension is resized at once, but the stream picks up the new fps and size only
     * at the next createNewInput; the extension is non-null because mCompositor is only set once
     * init found it.
     */
    public void setRecordConfig(CloudRenderConfig config) {
        if (mCompositor == null) {
            return;
        }
        mRenderConfig = config;
        BitmapOutputExtension bitmapOutputExtension = mCompositor.getExtension(BitmapOutputExtension.class);
        bitmapOutputExtension.setDesiredVideoSize(mRenderConfig.width, mRenderConfig.height);
        bitmapOutputExtension.setVideoInputSize(mRenderConfig.width, mRenderConfig.height);
    }

    /**
     * Can be called before startCloudRender; initStream hands the stored listener to the handler
     * it creates.
     */
    public void setStateListener(ICloudRenderStateListener stateListener) {
        mRenderStateListener = stateListener;
        if (mArtcOutputHandler != null) {
            mArtcOutputHandler.setRenderStateListener(mRenderStateListener);
        }
    }

    /**
     * Does nothing until engine init has created the downloader.
     */
    public void retryDownload(String url) {
        if (mCloudRenderDownloader != null) {
            mCloudRenderDownloader.retryDownload(url);
        }
    }

    public void removeStateListener() {
        mRenderStateListener = null;
        if (mArtcOutputHandler != null) {
            mArtcOutputHandler.setRenderStateListener(null);
        }
    }

    /**
     * Only starts the engine and the timeout; streams and material follow in onEngineInitialized.
     */
    public void startCloudRender() {
        if (mCompositor == null) {
            return;
        }
        mConnectTime = SystemClock.elapsedRealtime();
        initArtc();
        startConnectTimeout();
        Log.i(TAG, "startCloudRender");
    }

    /**
     * The restartMaterial flag is sent over the data channel; the listener and usage stat are
     * notified even when no input stream exists.
     */
    public void startRecord() {
        if (!mIsArtcInitSuccess) {
            return;
        }
        StartRecordRequest request = new StartRecordRequest();
        request.raceCmd = new StartRecordRequest.RaceCmd();
        request.raceCmd.restartMaterial = 1;
        if (mInputStream != null) {
            mArtcOutputHandler.sendDataChannelAction(request.getId(), JSON.toJSONString(request));
        }
        if (null != mRenderStateListener) {
            mRenderStateListener.onRecordStart(mChannelId);
        }
        CloudRenderStat.statUsage(1);
    }

    /**
     * The downloader is non-null here because a successful init ran initStream; it polls for the
     * result of this user and channel, and the output handler is destroyed after the stop is sent.
     */
    public void stopRecord() {
        if (!mIsArtcInitSuccess) {
            return;
        }
        StopRecordRequest request = new StopRecordRequest();
        if (mInputStream != null) {
            mArtcOutputHandler.sendDataChannelAction(request.getId(), JSON.toJSONString(request));
        }
        mCloudRenderDownloader.startCheck(mUserId, mChannelId);
        if (null != mRenderStateListener) {
            mRenderStateListener.onRecordStop(mChannelId);
        }
        if (mArtcOutputHandler != null) {
            mArtcOutputHandler.destroy();
        }
        CloudRenderStat.statUsage(2);
    }

    /**
     * The timeout is cancelled first so it cannot fire during teardown; engine shutdown comes
     * before the handler and drawer are released.
     */
    public void stopCloudRender() {
        if (mCompositor == null) {
            return;
        }
        CloudRenderHelper.checkMainThread();
        removeConnectTimeout();
        stopAndUnInitArtc();
        if (mArtcOutputHandler != null) {
            mArtcOutputHandler.destroy();
        }
        mRenderSurfaceView.getHolder().removeCallback(mRemoteCallback);
        mOutputDrawer.release();
        // the downloader only exists once the engine has initialized
        if (mCloudRenderDownloader != null) {
            mCloudRenderDownloader.cancel();
        }
        CloudRenderStat.clear();
        Log.i(TAG, "stopCloudRender");
    }

    /**
     * Only processor codes 5000 and 2004 reach the listener, as stream errors 5 and 3; every code
     * is still recorded in stats and the log.
     */
    @Override
    public void OnError(String s, int i, String s1) {
        if (mRenderStateListener != null) {
            if (i == 5000) {
                mRenderStateListener.onStreamError(5, s1);
            } else if (i == 2004) {
                mRenderStateListener.onStreamError(3, s1);
            }
        }
        CloudRenderStat.statError(102, String.valueOf(i), s);
        Log.e(TAG, "OnError " + s + ",code = " + i + ", msg = " + s1);
    }

    /**
     * Reports the connect latency, e.g. a start 1200 ms after startCloudRender records 1200.
     */
    @Override
    public void OnStreamProcessStarted(String s) {
        removeConnectTimeout();
        CloudRenderStat.statPerformance(0, SystemClock.elapsedRealtime() - mConnectTime);
        Log.i(TAG, "OnStreamProcessStarted " + s + ", out " + mChannelId);
    }

    @Override
    public void OnStreamProcessStoped(String s) {
        Log.i(TAG, "OnStreamProcessStoped " + s);
        if (null != mRenderStateListener) {
            mRenderStateListener.onDisConnected(mChannelId);
        }
    }

    /**
     * On success the input stream is created even without material, so a later addMaterial builds
     * another one; material queued before init is sent here.
     */
    @Override
    public void onEngineInitialized(boolean s) {
        if (null != mRenderStateListener) {
            mRenderStateListener.onArtcInit(s);
        }
        if (s) {
            mIsArtcInitSuccess = true;
            initStream();
            createNewInput();
            if (mInputStream != null && mCloudMaterialBean != null) {
                addMaterialToServer();
            }
            Log.i(TAG, "onEngineInitialized success");
        } else {
            CloudRenderStat.statError(101, "-1", "init fail");
            Log.e(TAG, "onEngineInitialized fail !");
        }
    }

    /**
     * Engine-level errors reach the listener as onCreateFail.
     */
    @Override
    public void onError(TrtcDefines.TrtcErrorEvent trtcErrorEvent, int i, String s) {
        if (null != mRenderStateListener) {
            mRenderStateListener.onCreateFail(new Error(i, s));
        }
        CloudRenderStat.statError(1, String.valueOf(i), s);
        Log.e(TAG, "onError " + trtcErrorEvent.toString());
    }

    /**
     * A timeout state is also reported as stream error 3, the same code OnError uses for 2004.
     */
    @Override
    public void onMediaConnectionChange(TrtcDefines.TrtcMediaConnectionState trtcMediaConnectionState) {
        if (null != mRenderStateListener) {
            mRenderStateListener.onConnectStateChanged(trtcMediaConnectionState);
        }
        if (trtcMediaConnectionState == TrtcDefines.TrtcMediaConnectionState.E_MEDIA_CONNECTION_TIMEOUT) {
            CloudRenderStat.statError(0, "", "");
            if (null != mRenderStateListener) {
                mRenderStateListener.onStreamError(3, "stream timeout");
            }
        }
        Log.i(TAG, "onMediaConnectionChange " + trtcMediaConnectionState.toString());
    }

    @Override
    public void onLinkLiveNeedMix(String s, boolean b) {

    }

    @Override
    public void onStartLiveSuccess(int i) {

    }

    @Override
    public void onNetworkQuality(TrtcDefines.TrtcNetWorkQuality trtcNetWorkQuality) {
        if (null != mRenderStateListener) {
            mRenderStateListener.onConnectSpeed(mChannelId, trtcNetWorkQuality);
        }
    }

    @Override
    public void onNetworkStats(TrtcDefines.TrtcNetworStats trtcNetworStats) {
        Log.i(TAG, "onNetworkStats " + trtcNetworStats.availableBandwidth + ",RxKbps " + trtcNetworStats.totalRxKbps + " , TxKbps = " + trtcNetworStats.totalTxKbps);
    }

    /**
     * Whichever comes first, process start or first frame, cancels the pending timeout.
     */
    @Override
    public void onFirstFrameShow() {
        removeConnectTimeout();
    }

    /**
     * Fires if neither process start nor first frame arrives within the configured delay; it only
     * reports and tears nothing down.
     */
    private Runnable mConnectTimeOutCheck = new Runnable() {
        @Override
        public void run() {
            if (null != mRenderStateListener) {
                mRenderStateListener.onStreamError(4, "auto timeout");
            }
            CloudRenderStat.statError(4, "", "render timeout");
        }
    };

    /**
     * Removing before posting leaves a single pending check even if startCloudRender runs again.
     */
    private void startConnectTimeout() {
        UIPoster.removeCallbacks(mConnectTimeOutCheck);
        UIPoster.postDelayed(mConnectTimeOutCheck, OrangeUtil.getCloudRenderConnectTimeout());
    }

    private void removeConnectTimeout() {
        UIPoster.removeCallbacks(mConnectTimeOutCheck);
    }

    /**
     * Only surfaceChanged acts, handing the drawer the surface and its size each time it changes;
     * destruction is only logged.
     */
    private SurfaceHolder.Callback mRemoteCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            setOutputSurface(holder.getSurface(), width, height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i(TAG, "surfaceDestroyed");
        }
    };

    /**
     * Always returns false, so it never consumes a key.
     */
    @Deprecated
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * mOutputDrawer is null when init returned early, yet the surface callback is still
     * registered, hence the check.
     */
    final void setOutputSurface(final Surface surface, final int width, final int height) {
        if (mOutputDrawer == null) {
            return;
        }
        mOutputDrawer.setOutputSurface(surface, width, height);
    }
}
