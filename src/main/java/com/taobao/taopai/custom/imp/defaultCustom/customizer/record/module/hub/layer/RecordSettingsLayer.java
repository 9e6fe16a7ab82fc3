/*
 * A recording-screen toolbar layer that connects the ratio, flash, countdown, speed, camera-flip
 * and photo/video mode controls to the camera, record and video editors of one media editing
 * session. The constructor takes the three editors from the session and registers an observer. It
 * then looks up the views, fills the supported-ratio maps from the params, sets the starting
 * visibility and ratio icon, and builds the speed panel manager. onClick sends each control id to
 * one editor call, some with a tracking event. The public visibility setters combine the caller's
 * flag with opt-out flags in the params and, for the camera controls, front-camera support.
 * onDestory removes the observer that the constructor added.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.ShiftSpeedManager;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.mediaeditor.CameraEditor;
import com.taobao.taopai.container.edit.mediaeditor.RecordEditor;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.social.SocialRecordTracker;

import java.util.HashMap;

/**
 * Lint's UseSparseArrays check is suppressed because the two ratio maps use HashMap with boxed
 * Integer keys.
 */
@SuppressLint("UseSparseArrays")
public class RecordSettingsLayer extends BasicViewLayer implements View.OnClickListener {

    private RecordEditor mRecordEditor;
    private ImageView mRatioImageView, mFlashImageView, mCountdownImageView, mSpeedImageView, mFrontImageView;
    /**
     * Maps each video aspect-ratio code the params allow to its icon drawable. Only its size is
     * read, and more than one entry is needed for the ratio button to show.
     */
    private HashMap<Integer, Integer> mSupportRatioModels = new HashMap<>();

    /**
     * Same codes and drawables as the video map, but filled from hasAspectPicRatio, the photo-side
     * check.
     */
    private HashMap<Integer, Integer> mSupportPicRatioModels = new HashMap<>();

    private TaopaiParams mTaopaiParams;
    /**
     * Read only by setVideoRatioVisibility, so setTemplateRecorderMode takes effect only at the
     * next call to that method. The constructor's own call always sees false.
     */
    private boolean mIsTemplateRecorderMode = false;
    private CameraEditor mCameraEditor;
    private ShiftSpeedManager mShiftSpeedManager;
    private LinearLayout mModelPicLayout, mModelVideoLayout, mModelLayout;
    private TextView mModelPicTextView, mModelVideoTextView;
    private View mModelPicView, mModelVideoView;
    private MediaEditorSession mMediaEditorSession;
    private VideoEditor mVideoEditor;

    public RecordSettingsLayer(Context context, View rootView, TaopaiParams taopaiParams, MediaEditorSession mediaEditorSession) {
        super(context, rootView);
        this.mTaopaiParams = taopaiParams;
        mMediaEditorSession = mediaEditorSession;
        mCameraEditor = mediaEditorSession.getCameraEditor();
        mRecordEditor = mMediaEditorSession.getRecordEditor();
        mVideoEditor = mMediaEditorSession.getVideoEditor();
        // The observer field's initializer runs before the constructor body, so the reference
        // passed here is already non-null.
        mMediaEditorSession.addObserver(observer);
        // initView must run before the visibility and ratio calls below, which use the image views
        // it assigns. The video ratio map must be filled before setVideoRatioVisibility checks its
        // size.
        initView();
        initSupportVideoRatio();
        initSupportPicRatio();
        setVideoRatioVisibility(true);
        setVideoRatio(mTaopaiParams.defaultAspectRatio);
        // The speed manager gets the speed panel root view and the record editor. It is created
        // after the ratio setup, and the speed button is shown only after it exists.
        mShiftSpeedManager = new ShiftSpeedManager(findViewById(R.id.rl_shift_speed_root), mRecordEditor);
        setCameraFrontVisibility(true);
        setSpeedVisibility(true);
    }

    /**
     * Registered in the constructor and removed in onDestory. None of its callbacks changes any
     * state of this layer.
     */
    private IObserver observer = new IObserver() {
        @Override
        public void onCommandResponse(String command, Object data) {
        }

        @Override
        public void onEditorDataChanged(String change) {
            switch (change) {
                case "state_data_recordModeChange":
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayStateChanged(String videoId, Object obj) {

        }
    };

    // aspect ratio codes: 1 = 9:16, 8 = 3:4, 2 = 1:1, 4 = 16:9
    private void initSupportPicRatio() {
        // Each allowed code adds one entry and each missing code adds none, so the map can end up
        // empty.
        if (mTaopaiParams.hasAspectPicRatio(1)) {
            mSupportPicRatioModels.put(
                1,
                R.drawable.taopai_social_ratio_9_16
            );
        }
        if (mTaopaiParams.hasAspectPicRatio(8)) {
            mSupportPicRatioModels.put(
                8,
                R.drawable.taopai_social_ratio_3_4
            );
        }
        if (mTaopaiParams.hasAspectPicRatio(2)) {
            mSupportPicRatioModels.put(
                2,
                R.drawable.taopai_social_ratio_1_1
            );
        }
        if (mTaopaiParams.hasAspectPicRatio(4)) {
            mSupportPicRatioModels.put(
                4,
                R.drawable.taopai_social_ratio_16_9
            );
        }
    }

    /**
     * For example, if the params allow only codes 1 and 2, the map gets two entries. That passes
     * the size > 1 test in setVideoRatioVisibility.
     */
    private void initSupportVideoRatio() {
        if (mTaopaiParams.hasAspectRatio(1)) {
            mSupportRatioModels.put(
                1,
                R.drawable.taopai_social_ratio_9_16
            );
        }
        if (mTaopaiParams.hasAspectRatio(8)) {
            mSupportRatioModels.put(
                8,
                R.drawable.taopai_social_ratio_3_4
            );
        }
        if (mTaopaiParams.hasAspectRatio(2)) {
            mSupportRatioModels.put(
                2,
                R.drawable.taopai_social_ratio_1_1
            );
        }
        if (mTaopaiParams.hasAspectRatio(4)) {
            mSupportRatioModels.put(
                4,
                R.drawable.taopai_social_ratio_16_9
            );
        }
    }

    /**
     * Each cast assumes the layout declares that id with that widget type; a mismatch throws
     * ClassCastException. Seven of these views use this layer as their click listener, but
     * mModelLayout only has its visibility toggled.
     */
    private void initView() {
        mRatioImageView = (ImageView) findViewById(R.id.taopai_record_ratio);
        mFlashImageView = (ImageView) findViewById(R.id.btn_toggle_flash);
        mCountdownImageView = (ImageView) findViewById(R.id.taopai_recorder_self_timer_text);
        mSpeedImageView = (ImageView) findViewById(R.id.taopai_recorder_shift_speed_text);
        mFrontImageView = (ImageView) findViewById(R.id.taopai_record_video_camera_rotate_img);

        mModelPicTextView = (TextView) findViewById(R.id.taopai_social_modle_pic_textview);
        mModelVideoTextView = (TextView) findViewById(R.id.taopai_social_modle_video_textview);
        mModelPicView = findViewById(R.id.taopai_social_modle_pic_view);
        mModelVideoView = findViewById(R.id.taopai_social_modle_video_view);
        mModelPicLayout = (LinearLayout) findViewById(R.id.taopai_social_modle_pic_layout);
        mModelVideoLayout = (LinearLayout) findViewById(R.id.taopai_social_modle_video_layout);
        mModelLayout = (LinearLayout) findViewById(R.id.taopai_social_modle_layout);

        mRatioImageView.setOnClickListener(this);
        mFlashImageView.setOnClickListener(this);
        mCountdownImageView.setOnClickListener(this);
        mSpeedImageView.setOnClickListener(this);
        mFrontImageView.setOnClickListener(this);
        mModelPicLayout.setOnClickListener(this);
        mModelVideoLayout.setOnClickListener(this);
    }

    /**
     * The video editor chooses the next ratio in its own cycle. This method does not change the
     * ratio icon; that happens only through setVideoRatio.
     */
    private void doChangeVideoRatio() {
        int ratio = mVideoEditor.getNextRatio();
        mVideoEditor.setVideoRatio(ratio);
    }

    @Override
    public void onClick(View v) {
        // Controls are told apart only by view id, so each id must stay unique within the layout.
        int id = v.getId();
        //切换闪光灯
        if (id == R.id.btn_toggle_flash) {
            // Flips the state the camera editor currently reports. The button's selected look
            // changes only through doChangeFlashlight.
            mCameraEditor.setFlashOn(!mCameraEditor.isFlashOn());
        //切换视频比例
        } else if (id == R.id.taopai_record_ratio) {
            doChangeVideoRatio();
        //切换前后摄像
        } else if (id == R.id.taopai_record_video_camera_rotate_img) {
            toggleCamera();
        //video模式下打开调速
        } else if (id == R.id.taopai_recorder_shift_speed_text) {
            mShiftSpeedManager.show();
            SocialRecordTracker.onSpeedEntrance(mTaopaiParams);
        //pic模式，点击图片模式视频录制区域
        } else if (id == R.id.taopai_social_modle_pic_layout) {
            SocialRecordTracker.switchState(mTaopaiParams);
            // The record mode is set by string, and the photo and video layouts each select their
            // own mode.
            mRecordEditor.setRecordMode("record_mode_pic");
        //pic模式，点击视频模式视频录制区域
        } else if (id == R.id.taopai_social_modle_video_layout) {
            SocialRecordTracker.switchState(mTaopaiParams);
            mRecordEditor.setRecordMode("record_mode_video");
        }
    }

    /**
     * 设置照相/图片 文案颜色
     *
     * @param colorId
     */
    public void setModelPicTextColor(int colorId) {
        mModelPicTextView.setTextColor(ContextCompat.getColor(getContext(), colorId));
    }

    /**
     * 设置拍摄视频 文案颜色
     *
     * @param colorId
     */
    public void setModelVideoTextColor(int colorId) {
        mModelVideoTextView.setTextColor(ContextCompat.getColor(getContext(), colorId));
    }

    /**
     * 获取照相模式view对象
     *
     * @return
     */
    public View getModelPicView() {
        return mModelPicView;
    }

    /**
     * 获取照视频模式view对象
     *
     * @return
     */
    public View getModelVideoView() {
        return mModelVideoView;
    }

    /**
     * 设置图片录制模式 下划线 visibility
     *
     * @param visibility
     */
    public void setModelPicViewVisibility(boolean visibility) {
        setVisibility(mModelPicView, visibility);
    }

    /**
     * 设置视频按录制模式 下划线 visibility
     *
     * @param visibility
     */
    public void setModelVideoViewVisibility(boolean visibility) {
        setVisibility(mModelVideoView, visibility);
    }

    /**
     * 设置contdown的view的visibility
     *
     * @param visibility 前提是否存在contdown
     */
    public void setCountdownVisibility(boolean visibility) {
        // The button shows only when the caller asks and recordTimerOff is false. For example,
        // passing true while the timer is turned off in the params still hides it.
        if (visibility && !mTaopaiParams.recordTimerOff) {
            visibility = true;
        } else {
            visibility = false;
        }

        setVisibility(mCountdownImageView, visibility);
    }

    /**
     * 设置变速的visibility
     *
     * @param visibility 外部传进来的控制变速的visibility
     */
    public void setSpeedVisibility(boolean visibility) {
        // The speed entry can be turned off in the params, and that overrides a true argument.
        setVisibility(mSpeedImageView, !mTaopaiParams.isSpeedEntryOff() && visibility);
    }

    /**
     * 设置前后摄像头的visibility
     *
     * @param visibility
     */
    public void setCameraFrontVisibility(boolean visibility) {
        // After this line, visibility can be true only if the caller asked and recordCamRotateOff
        // is false. The device must also have a front camera.
        visibility = visibility && !mTaopaiParams.recordCamRotateOff;
        setVisibility(mFrontImageView, (mCameraEditor.hasFrontFacingCamera() && visibility));
    }

    /**
     * 设置闪光灯的visibillity
     *
     * @param visibility
     */
    public void setFlashVisibility(boolean visibility) {
        // The flash button is also gated on hasFrontFacingCamera, the same check used by the
        // camera-flip button.
        visibility = visibility && !mTaopaiParams.recordFlashOff;
        setVisibility(mFlashImageView, (mCameraEditor.hasFrontFacingCamera() && visibility));
    }

    /**
     * 设置照相/视频 按钮部分ui是否显示
     */
    public void setModelLayoutVisibility(boolean visibility) {
        setVisibility(mModelLayout, visibility);
    }

    /**
     * 设置照相按钮、图片是否显示
     */
    public void setModelPicLayoutVisibility(boolean visibility) {
        setVisibility(mModelPicLayout, visibility);
    }

    /**
     * 设置拍摄视频按钮、图片是否显示
     */
    public void setModelVideoLayoutVisibility(boolean visibility) {
        setVisibility(mModelVideoLayout, visibility);
    }

    /**
     * This hides the five buttons directly, skipping the param checks. To show them again, call
     * the individual setters, which apply the checks again.
     */
    public void hideFunctionUI() {
        mRatioImageView.setVisibility(View.GONE);
        mFlashImageView.setVisibility(View.GONE);
        mCountdownImageView.setVisibility(View.GONE);
        mSpeedImageView.setVisibility(View.GONE);
        mFrontImageView.setVisibility(View.GONE);
    }

    public void hideSpeedView() {
        if (mShiftSpeedManager != null) {
            mShiftSpeedManager.hide();
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden control also gives up its layout space.
     */
    private void setVisibility(View view, boolean visibility) {
        view.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置是否支持切换视频比例
     *
     * @param visibility
     */
    public void setVideoRatioVisibility(boolean visibility) {
        // Example: ratio mode not locked, two supported ratios, not in template mode, and
        // visibility true gives show true. With only one supported ratio, show is false whatever
        // the caller passes.
        boolean show = (!mVideoEditor.isAspectRatioModeLocked()) && (mSupportRatioModels.size() > 1) && !mIsTemplateRecorderMode;
        if (show && visibility) {
            show = true;
        } else {
            show = false;
        }
        // recordRatioOff is checked last and overrides every earlier result.
        if (mTaopaiParams.recordRatioOff) {
            show = false;
        }
        setVisibility(mRatioImageView, show);
    }

    /**
     * 设置视频的比例
     */
    public void setVideoRatio(int ratio) {
        // The codes match the keys of the ratio maps. Any other code leaves the current icon
        // unchanged.
        switch (ratio) {
            case 2:
                mRatioImageView.setImageResource(R.drawable.taopai_social_ratio_1_1);
                break;
            case 8:
                mRatioImageView.setImageResource(R.drawable.taopai_social_ratio_3_4);
                break;
            case 1:
                mRatioImageView.setImageResource(R.drawable.taopai_social_ratio_9_16);
                break;
            case 4:
                mRatioImageView.setImageResource(R.drawable.taopai_social_ratio_16_9);
                break;
            default:
                break;
        }
    }

    /**
     * The camera switches first, so the tracker reports the facing after the switch.
     */
    public void toggleCamera() {
        mCameraEditor.switchCameraFacing();
        SocialRecordTracker.changeCameraFront(mTaopaiParams, mCameraEditor.getCameraFacing());
    }

    public void setTemplateRecorderMode(boolean isTemplateRecorderMode) {
        mIsTemplateRecorderMode = isTemplateRecorderMode;
    }

    /**
     * Should be called when the layer is torn down. Otherwise the session keeps a reference to
     * this observer and, through it, to the layer.
     */
    public void onDestory() {
        mMediaEditorSession.removeObserver(observer);
    }

    /**
     * Pairs a drawable id with a ratio code. As a non-static inner class, each instance needs an
     * enclosing layer.
     */
    public class SupportRatioModel {

        public SupportRatioModel(int drawableId, int ratio) {
            this.drawableId = drawableId;
            this.ratio = ratio;
        }

        public int drawableId;

        public int ratio;
    }

    /**
     * The null check covers calls made before initView has assigned the view.
     */
    public void setFlashlightEnabled(boolean enabled) {
        if (mFlashImageView != null) {
            mFlashImageView.setEnabled(enabled);
        }
    }

    /**
     * Shows the flash state through the button's selected state. onClick does not call this, so
     * whoever changes the flash state must call it.
     */
    public void doChangeFlashlight(boolean isFlash) {
        mFlashImageView.setSelected(isFlash);
    }

    /**
     * Passes the level to the speed manager created in the constructor.
     */
    public void setSpeedLevel(int lev) {
        mShiftSpeedManager.setSpeedLevel(lev);
    }
}
