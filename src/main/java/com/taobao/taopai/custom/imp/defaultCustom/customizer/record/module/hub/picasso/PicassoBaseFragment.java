/*
 * Hosts the Picasso capture screen: it inflates lay_picasso_hub, then in onViewCreated registers
 * itself as an editor-session observer and builds a PicassoViewManager for the UI, a
 * BeautyFilterManager for the filter pane and a PicassoRecordManager for recording. Clicks
 * reported by the view manager are forwarded to the record or beauty manager, and state changes
 * come back through onEditorDataChanged and are passed on to the view manager. Durations are read
 * from query parameters of taopaiParams.uri. Back presses and low storage open a dialog whose
 * REQUEST_QUIT result finishes the activity when it is RESULT_OK.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.picasso;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautyfilter.BeautyFilterManager;
import com.taobao.taopai.business.util.UriSupport;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.record.module.MediaCaptureToolFragment;
import com.taobao.taopai.media.task.SequenceBuilder;

/**
 * Picasso 跟课链路管理类，处理 Picasso 业务型的照相和录像
 */
public class PicassoBaseFragment extends MediaCaptureToolFragment<PicassoModule> implements IObserver,
    PicassoViewManager.IPicassoViewManagerCallBack, RecordProgressHelper.IRecordProgressCallBack {

    //   视图管理类
    protected PicassoViewManager mPicassoViewManager;
    //   录制控制管理类
    private PicassoRecordManager mRecordManager;
    //   美颜管理类
    private BeautyFilterManager mBeautyFilterManager;

    @Override
    protected void onComplete(SequenceBuilder builder) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //   使用资源文件的形式创建界面
        return inflater.inflate(R.layout.lay_picasso_hub, container, false);
    }

    //   获取子视频拍摄录制时长
    private int getSubCaptureDuration() {
        // Returns 0 when params or uri are missing, and passes 0 as the fallback to
        // UriSupport.parseInt for an absent sub_capture_duration key; the value becomes the record
        // editor's max record time through PicassoRecordManager.init.
        if (null != mModule.taopaiParams && !TextUtils.isEmpty(mModule.taopaiParams.uri)) {
            Uri uri = Uri.parse(mModule.taopaiParams.uri);
            return UriSupport.parseInt(uri, PicassoConst.KEY_SUB_CAPTURE_DURATION, 0);
        }
        return 0;
    }

    //   获取展示子视频时长
    private int getShowCaptureDuration() {
        // Read the same way but from sub_capture_show_duration; it goes to PicassoViewManager,
        // while the recording limit comes from getSubCaptureDuration.
        if (null != mModule.taopaiParams && !TextUtils.isEmpty(mModule.taopaiParams.uri)) {
            Uri uri = Uri.parse(mModule.taopaiParams.uri);
            return UriSupport.parseInt(uri, PicassoConst.KEY_SUB_CAPTURE_SHOW_DURATION, 0);
        }
        return 0;
    }

    @Override
    protected void onStateUpdated(String state, Object o) {
    }

    @Override
    public void onCommandResponse(String command, Object detail) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //   状态监听，便于发现录制状态后要做的更改
        mModule.editorSession.addObserver(this);
        // mPicassoViewManager is built before mRecordManager, whose constructor already sets
        // record mode and max time and posts a command, so onEditorDataChanged finds the view
        // manager in place if those changes are reported to the observer added above.
        mPicassoViewManager = new PicassoViewManager(this, mModule.editorSession.getCameraEditor(),
            getShowCaptureDuration(), this);
        //   创建美颜管理类
        mBeautyFilterManager = new BeautyFilterManager(getActivity().findViewById(R.id.pane_filter),
            mModule.taopaiParams, mModule.recorderModel, mModule.recorderModel.getFilterManager());
        mRecordManager = new PicassoRecordManager(mModule, getSubCaptureDuration(), this);
        //   拦住点击返回键的操作，并在点击时提示确认弹窗
        PicassoHelper.initBackListener(view, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PicassoHelper gives both of its dialogs REQUEST_QUIT, so a RESULT_OK from either the
        // back dialog or the storage warning ends the activity.
        if (PicassoHelper.REQUEST_QUIT == requestCode && resultCode == Activity.RESULT_OK) {
            //   退出当前的 Activity
            getActivity().finish();
        }
    }

    @Override
    public void onBeautyBtnClick() {
        mBeautyFilterManager.showFilter();
    }

    @Override
    public void onRecordBtnClick() {
        mRecordManager.toggleRecordState();
    }

    @Override
    public void onSelectLocalVideoClick() {
        //   增加一个标识
        getActivity().getIntent().putExtra("select_local_video", true);
        // The select_local_video flag is put on the activity intent before this check, so it stays
        // set even when no bridge is registered; the page finishes only after the bridge has been
        // asked to open the local video page.
        if (PicassoBridgeManager.getInstance().getPicassoBridge() != null) {
            PicassoBridgeManager.getInstance().getPicassoBridge().onOpenLocalVideoPage();
            // 结束当前页面
            getActivity().finish();
        }
    }

    @Override
    public void onSwitchCamera() {
        mRecordManager.switchCamera();
    }

    @Override
    public void onSwitchFlashLight() {
        mRecordManager.switchFlashLight();
    }

    @Override
    public void onPlayStateChanged(String stateKey, Object state) {

    }

    @Override
    public void onEditorDataChanged(String stateKey) {
        // Keys not handled here fall to the empty default and are ignored.
        switch (stateKey) {
            case "state_data_recordStateChange":
                updateRecordState();
                break;
            // A record list change completes the recording only once recorderModel reports the
            // clip jump time reached; the view manager is updated before the record manager
            // changes the record state.
            case "state_data_recordListChange":
                //   录制达到时长后结束录制
                if (mModule.recorderModel.isReachClipJumpTime()) {
                    mPicassoViewManager.handleRecordComplete();
                    mRecordManager.handleRecordComplete();
                }
                break;
            case "state_data_flashlightStateChange":
                //   闪光灯状态变化
                mPicassoViewManager.doChangeFlashlight(mModule.editorSession.getCameraEditor().isFlashOn());
                break;
            case "state_data_flashlightEnableChange":
                //   显示开闪和隐藏开闪
                mPicassoViewManager.setFlashlightEnabled(mModule.editorSession.getCameraEditor().isFlashLightEnable());
                break;
            case "state_data_cameraStateChange":
                String cameraState = mModule.editorSession.getCameraEditor().getCameraState();
                // Only the configure state (camera ready) and the open state (storage check) act;
                // other camera states are ignored.
                switch (cameraState) {
                    case "camera_state_configure":
                        //   相机就绪
                        mPicassoViewManager.handleCameraReady();
                        break;
                    case "camera_state_open":
                        //   检测硬盘的容量
                        PicassoHelper.checkStorageAvailable(this);
                        break;
                    default:
                }
                break;
            default:
        }
    }

    //   更新录制状态，用于控制 UI 的变化
    private void updateRecordState() {
        String recordState = mModule.editorSession.getRecordEditor().getRecordState();
        // Only the start and pause states change the UI; record_cap_complate and any other state
        // leave it untouched.
        switch (recordState) {
            case "record_cap_start":
                //   是否显示录制状态
                mPicassoViewManager.handleRecordStateChange(true);
                break;
            case "record_cap_pause":
                //   录制停止
                mPicassoViewManager.handleRecordStateChange(false);
                break;
            default:
        }
    }

    //   录制达到数值后进入下一阶段
    @Override
    public void onRecordComplete() {
        mRecordManager.handleRecordComplete();
    }

    //   获取录制状态
    @Override
    public String getRecordState() {
        return mRecordManager.getRecordState();
    }

    //   录制时长的变化
    @Override
    public void onRecordDurationChange(long value) {
        mPicassoViewManager.handleRecordDurationChange(value);
    }

}
