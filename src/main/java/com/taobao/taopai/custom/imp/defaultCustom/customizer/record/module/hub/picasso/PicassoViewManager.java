/*
 * Connects the recording screen's controls to a callback and keeps the record button and the
 * remaining-time label in step with recorder events. The constructor turns the maximum record
 * duration from milliseconds into whole seconds, rounding up, so 15500 becomes 16. It then looks
 * up the views in the fragment's activity and registers itself as their click listener. The record
 * button stays unclickable until handleCameraReady is called. Clicks pass a fast-click check and
 * then go to the callback, except the back button, which opens a dialog through PicassoHelper.
 * Duration updates from separate recording segments are added together to show the time left.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.picasso;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.view.CountDownTextView;
import com.taobao.taopai.container.edit.mediaeditor.CameraEditor;
import com.taobao.taopai.utils.TPStringUtils;
import com.taobao.taopai.utils.TPViewUtil;

class PicassoViewManager implements View.OnClickListener {
    /**
     * Number of countdown seconds shown before a new recording starts.
     */
    private static final int TOTAl_COUNT = 3;
    private CheckedTextView mRecordButton;
    private View mLoadLocalVideoButton;
    private View mCloseButton;
    private FrameLayout mVideoContainer;
    private View mBeautyButton;
    private Fragment mFragment;
    private CameraEditor mCameraEditor;
    /**
     * Milliseconds recorded so far across all segments.
     */
    private long mTotalDuration;
    /**
     * Milliseconds recorded by the segments before the current one.
     */
    private long mPrevSubDuration;
    /**
     * Maximum duration in whole seconds; the label counts down from this value.
     */
    private int mTotalSubDuration;
    private IPicassoViewManagerCallBack mCallBack;
    private CountDownTextView tvTaoPaiDownText;
    private TextView tvDuration;
    private View mIvSwitchCamera;
    private ImageView mIvSwitchFlashLight;

    PicassoViewManager(Fragment fragment, CameraEditor cameraEditor, int maxRecordDuration, IPicassoViewManagerCallBack callBack) {
        mFragment = fragment;
        mCameraEditor = cameraEditor;
        // Dividing by 1000f keeps the fraction so ceil can round up; integer division would drop
        // it first.
        mTotalSubDuration = (int) Math.ceil((maxRecordDuration / 1000f));
        mCallBack = callBack;
        initView();
    }

    private void initView(){
        mRecordButton = mFragment.getActivity().findViewById(R.id.btn_record);
        mLoadLocalVideoButton = mFragment.getActivity().findViewById(R.id.v_add_local_video);
        mCloseButton = mFragment.getActivity().findViewById(R.id.btn_back);
        mBeautyButton = mFragment.getActivity().findViewById(R.id.taopai_recorder_filter_text);
        mVideoContainer = mFragment.getActivity().findViewById(R.id.follow_record_video);
        mIvSwitchCamera = mFragment.getActivity().findViewById(R.id.ivSwitchCamera);
        mIvSwitchFlashLight = mFragment.getActivity().findViewById(R.id.ivSwitchFlashLight);
        tvTaoPaiDownText = mFragment.getActivity().findViewById(R.id.tvTaoPaiDownText);
        tvDuration = mFragment.getActivity().findViewById(R.id.tvDuration);

        mRecordButton.setOnClickListener(this);
        mLoadLocalVideoButton.setOnClickListener(this);
        mBeautyButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
        mIvSwitchCamera.setOnClickListener(this);
        mIvSwitchFlashLight.setOnClickListener(this);

        //等待Camera的准备完成才开放拍摄
        mRecordButton.setClickable(false);

        // The flashlight icon starts enabled or disabled according to the editor's current
        // flashlight availability.
        setFlashlightEnabled(mCameraEditor.isFlashLightEnable());
        tvDuration.setText(TPStringUtils.formatTime(mTotalSubDuration));
    }

    /**
     * The preview is a fixed 150dp tall, and its width follows the aspect code: 3 gives 3:4, 2
     * gives 16:9, 1 gives square, 0 gives 9:16. For example, a 300px height with code 3 gives a
     * width of 225px.
     */
    void addVideoView(View videoView, int videoRatio) {
        int height = ScreenUtils.dpToPx(videoView.getContext(),150);
        int width;
        if (3 == videoRatio) {
            // 3/4
            width = height * 3 / 4;
        } else if (2 == videoRatio) {
            // 16/9
            width = height * 16 / 9;
        } else if (1 == videoRatio) {
            // 1/1
            width = height;
        } else if (0 == videoRatio) {
            // 9/16
            width = height * 9 / 16;
        } else {
            // Any unrecognised ratio code falls back to a square preview.
            width = height;
        }
        // The container is given the same width so it wraps the added view.
        mVideoContainer.getLayoutParams().width = width;
        mVideoContainer.addView(videoView,width,height);

    }

    void doChangeFlashlight(boolean isOn) {
        mIvSwitchFlashLight.setSelected(isOn);
    }

    void handleCameraReady() {
        mRecordButton.setClickable(true);
    }

    void handleRecordBtnClicked(int countDownSecond) {
        // Taps while the countdown is still animating are ignored, so a second countdown cannot
        // start.
        if (tvTaoPaiDownText.isAnimating()) {
            return ;
        }
        // A null or empty record state means recording has not started yet. In that case the
        // countdown runs first and the callback fires when it ends; in any other state the tap is
        // forwarded at once.
        if (TextUtils.isEmpty(mCallBack.getRecordState())){ //开始录制状态才会有倒计时动画
            tvTaoPaiDownText.startAnimation(countDownSecond, () -> {
                mCallBack.onRecordBtnClick();
            });
        }else{
            mCallBack.onRecordBtnClick();
        }

    }

    void handleRecordComplete() {
        mRecordButton.setSelected(true);
    }

    /**
     * The first update of each segment must report 0, so the running total is saved as the base
     * for the new segment. Example: a first segment ends at 4000ms, the next reports 0 and then
     * 2500, giving a total of 6500 and a label showing 16 - 6 = 10 seconds.
     */
    void handleRecordDurationChange(long recordingDuration) {
        if (recordingDuration == 0) {
            mPrevSubDuration = mTotalDuration;
        }
        mTotalDuration = mPrevSubDuration + recordingDuration;
        tvDuration.setText(TPStringUtils.formatTime(mTotalSubDuration - (int) (mTotalDuration / 1000)));
    }

    void handleRecordStateChange(boolean isRecording) {
        // Selected and activated are cleared so that only the checked state shows whether
        // recording is in progress.
        mRecordButton.setSelected(false);
        mRecordButton.setActivated(false);
        mRecordButton.setChecked(isRecording);
    }

    void hideLocalVideoButton() {
        mLoadLocalVideoButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (TPViewUtil.isFastClick()) {
            return;
        }

        // The record and local-video buttons are matched by view id, while the other controls are
        // matched by the view references stored in initView.
        if (v.getId() == R.id.btn_record) {
            handleRecordBtnClicked(TOTAl_COUNT);
        } else if (v.getId() == R.id.v_add_local_video) {
            mCallBack.onSelectLocalVideoClick();
        } else if (v == mBeautyButton) {
            mCallBack.onBeautyBtnClick();
        } else if (v == mCloseButton) {
            PicassoHelper.showBackDialog(mFragment);
        } else if (v == mIvSwitchCamera) {
            mCallBack.onSwitchCamera();
        } else if (v == mIvSwitchFlashLight) {
            mCallBack.onSwitchFlashLight();
        }

    }

    void setFlashlightEnabled(boolean isFrontCamera) {
        mIvSwitchFlashLight.setEnabled(isFrontCamera);
    }


    interface IPicassoViewManagerCallBack {

        void onRecordBtnClick();

        void onSwitchCamera();

        void onSwitchFlashLight();

        void onBeautyBtnClick();

        void onSelectLocalVideoClick();

        /**
         * The returned state is read only to test for null or empty, which is taken to mean
         * recording has not started.
         */
        String getRecordState();
    }
}
