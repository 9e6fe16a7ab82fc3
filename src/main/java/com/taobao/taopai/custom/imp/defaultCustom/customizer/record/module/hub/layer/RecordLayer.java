/*
 * Drives the recording screen's top-level UI from the state of a media editor session. The
 * constructor takes the record, camera, effect, video and decoration editors from the session. It
 * builds three sub-layers plus timeline and camera-overlay bindings, registers a session observer,
 * and last applies the capture mode from the launch parameters. After that the layer is event
 * driven: the observer dispatches on string keys to update visibility, flash, speed, ratio and the
 * filter label, sticker selection parses a package asynchronously into a decoration, and swipes on
 * the overlay cycle filters. The current mode string and a main-thread handler that hides the
 * filter label are shared across these paths.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.fragment.app.Fragment;

import com.ali.device.DeviceScorer;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.beautysticker.JsonParse;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.CameraOverlayBinding;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.TimelineBinding;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.container.base.interceptor.CIntercepterEngine;
import com.taobao.taopai.container.base.interceptor.CIntercepterResult;
import com.taobao.taopai.container.base.interceptor.IContainerIntercepter;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.mediaeditor.CameraEditor;
import com.taobao.taopai.container.edit.mediaeditor.DecorationEditor;
import com.taobao.taopai.container.edit.mediaeditor.EffectEditor;
import com.taobao.taopai.container.edit.mediaeditor.RecordEditor;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.tixel.dom.v1.StickerTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * onActivityResult, onPause and onDestroy are plain public methods and act only when the host
 * calls them; the class itself is the handler callback for the delayed label hide and the click
 * listener for the close button.
 */
public class RecordLayer extends BasicViewLayer implements Handler.Callback,View.OnClickListener {
    /**
     * Request code shared by the quit confirmation and the low-storage dialog, so a positive
     * result from either reaches the same branch of onActivityResult and finishes the activity.
     */
    private static final int REQUEST_QUIT = 0x102;
    /**
     * Bound to the main looper with this class as callback, so every message it delivers runs
     * handleMessage and hides the filter name label.
     */
    Handler mHandler;
    TaopaiParams mParams;
    RecordEditor mRecordEditor;
    CameraEditor mCameraEditor;
    EffectEditor mEffectEditor;
    VideoEditor mVideoEditor;
    RecorderModel mRecorderModel;
    RecordProcessLayer recordProcessBinding;
    RecordSettingsLayer recordSettingsBinding;
    //region UI 组件
    private ImageView mImageViewClose;
    private View mHudView;//UI背景
    private View ll169landscapetips;//横屏视频拍摄提示条
    private TextView mFilterNameTxt;//滤镜名称
    //endregion
    private RecordBusinessLayer recordBusinessBinding;//底部页面
    private TimelineBinding bindingTimeline;//底部进度控制条page
    private CameraOverlayBinding bindingCameraOverlay;//摄像头overlay page
    private FilterManager mFilterManager;//滤镜 Manager
    /**
     * Latest sticker metadata seen by onStickerChanged; the async parse callback compares its tid
     * and name with the values captured at request time to drop stale results.
     */
    private PasterItemBean mResetPasterItemBean;
    private MediaEditorSession mMediaEditorSession;
    private Fragment mFragment;
    private DecorationEditor mDecorationEditor;
    /**录制时的模式*/
    private String modle;//录制模式
    /**
     * Mode last passed to checkPermissions; read again when the camera reports it is open, to pick
     * the storage threshold.
     */
    String checkedMode;

    /**是否需要隐藏tab*/
    boolean shouldHideTab;

    private View viewActionButtonParent;

    public RecordLayer(View rootView ,Fragment mFragment,TaopaiParams mParams,RecorderModel mRecorderModel,MediaEditorSession mMediaEditorSession) {
        super(rootView.getContext(),rootView);
        this.mFragment=mFragment;
        this.mParams=mParams;
        this.mRecorderModel=mRecorderModel;
        // Main looper so the delayed hide always runs on the UI thread, whatever thread builds the
        // layer.
        mHandler=new Handler(Looper.getMainLooper(),this);
        this.mMediaEditorSession=mMediaEditorSession;
        mRecordEditor=this.mMediaEditorSession.getRecordEditor();
        mCameraEditor=this.mMediaEditorSession.getCameraEditor();
        mEffectEditor=this.mMediaEditorSession.getEffectEditor();
        mVideoEditor=this.mMediaEditorSession.getVideoEditor();
        mDecorationEditor = this.mMediaEditorSession.getDecorationEditor();
        bindingTimeline=new TimelineBinding(rootView,mRecorderModel);
        // When the timeline hits its limit, recording is paused through the record editor rather
        // than by the timeline.
        bindingTimeline.setOnRecordLimitReachedCallback(this::onRecordLimitReached);
        initView();
        this.mMediaEditorSession.addObserver(observer);
        this.mRecorderModel.getStickerCatalogNavigation().addOnPropertyChangedCallback(onPropertyChanged);
        mFilterManager = this.mRecorderModel.getFilterManager();

        // Starts beauty filter resources from an empty list before the sub-layers are created.
        this.mFilterManager.initBeautyFilterRes(new ArrayList<>());

        /*底部页面*/
        recordBusinessBinding=new RecordBusinessLayer(rootView,mFragment,mParams,mRecorderModel,this.mMediaEditorSession);

        /*录制设置页面*/
        recordSettingsBinding=new RecordSettingsLayer(getContext(),rootView, mParams, mMediaEditorSession);

        /*右侧录制操作控制模块页面*/
        recordProcessBinding=new RecordProcessLayer(getContentView(),mParams,mFragment,mRecorderModel,this.mMediaEditorSession);

        //设置拍摄 overlay page
        initCameraOverlayBinding();

        // Runs last because setting the mode and posting the permission command can lead into
        // observer cases that use the three sub-layers built above.
        updateModel();
    }

    /**
     * 是否使用高清的贴纸，主要从orange配置和内存的等级控制，如果开关打开并且内存在orange小于设置的等级就是用高清的贴纸，否则就用标清的。
     */
    private boolean checkIfUseHDSticker() {
        boolean bHDSSticker = false;
        try {
            String hDStickerStr = OrangeUtil.getEnableHDStickerStr();
            String hDStickerMemLevelStr = OrangeUtil.getHDStickerMemLevelStr();
            // HD stickers need a non-empty switch string that parses to true, a non-empty level
            // string, and a device level from 1 up to that level. Example: level "3" gives true
            // for device levels 1, 2 and 3, and false for 4 or for 0.
            if(!TextUtils.isEmpty(hDStickerStr) && Boolean.parseBoolean(hDStickerStr) && !TextUtils.isEmpty(hDStickerMemLevelStr)) {
                DeviceScorer.MemoryInfo memoryInfo = DeviceScorer.getInstance().getMemoryInfo();
                int memLevel = Integer.parseInt(hDStickerMemLevelStr);
                if(memoryInfo.deviceLevel <= memLevel && memoryInfo.deviceLevel != 0) {
                    //当orange上开关打开并且内存等级小于设置的等级的时候，才用高清的贴纸
                    bHDSSticker = true;
                }
            }
        }catch (Throwable t) {

        }

        return bHDSSticker;
    }

    private IObserver observer = new IObserver() {
        @Override
        public void onCommandResponse(String commandName, Object result) {

        }

        @Override
        public void onPlayStateChanged(String state, Object result) {

        }

        @Override
        public void onEditorDataChanged(String editorDataKey) {
            // Each key names a piece of session state that changed; the handler reads the new
            // value back from the matching editor rather than from the callback. Unknown keys and
            // the camera-facing key do nothing.
            switch (editorDataKey) {
                case "state_data_recordMaxTimeChange":
                    onRecordTimeChanged();
                    break;
                case "state_data_recordStateChange":
                    updateRecordState();
                    break;
                case "state_data_recordModeChange":
                    // updateCurrentModel stores the new mode in modle and sets mode-specific
                    // controls, then update(false) recomputes the visibilities that depend on it.
                    if(shouldHideTab) {
                        updateHideModel(mRecordEditor.getRecordMode());
                    } else {
                        updateNoHideModel(mRecordEditor.getRecordMode());
                    }
                    update(false);
                    break;
                case "state_data_timerModeChange":
                    recordProcessBinding.setTimer(mRecorderModel.isSelfTimeOpen());
                    break;
                case "state_data_cameraFacingChange":
                    break;
                case "state_data_cameraStateChange":
                    switch (mCameraEditor.getCameraState()) {
                        case "camera_state_open":
                            // checkedMode, set by checkPermissions during construction, decides
                            // whether the video or the image free-space threshold applies.
                            checkStorageAvailable(checkedMode);
                            // 相机打开后同步闪光灯可用状态
                            recordSettingsBinding.setFlashlightEnabled(mCameraEditor.isFlashLightEnable());
                            break;

                        case "camera_state_configure":
                            recordProcessBinding.onCameraConfigure();
                            break;

                        case "camera_state_previewStart":
                            focusInCenter();
                            break;
                    }
                    break;
                case "state_data_flashlightEnableChange":
                    recordSettingsBinding.setFlashlightEnabled(mCameraEditor.isFlashLightEnable());
                    break;
                case "state_data_flashlightStateChange":
                    recordSettingsBinding.doChangeFlashlight(mCameraEditor.isFlashOn());
                    break;
                case "state_data_hasFontCameraFacing":
                    recordSettingsBinding.setCameraFrontVisibility(true);
                    break;

                case "state_data_filterchange":
                    // Only the first filter-type effect is shown; its data is cast to FilterRes1,
                    // and a null or empty list leaves the label untouched.
                    List<EffectEditor.Effect> effectList = mEffectEditor.getEffects("type_filter");
                    if(effectList != null && !effectList.isEmpty()) {
                        FilterRes1 filterRes = (FilterRes1)effectList.get(0).data;
                        setFilterShow(filterRes);
                    }
                    break;

                case "state_data_recordListChange":
                    responseListChange();
                    break;
                case "state_data_videoSpeedChange":
                    // The timeline is refreshed as well as the speed selector when speed changes.
                    onRecordTimeChanged();
                    recordSettingsBinding.setSpeedLevel(mRecordEditor.getRecordSpeed());
                    break;
                case "state_data_videoAspectratiochange":
                    SocialRecordTracker.switchRatio(mVideoEditor.getCurrentRatio(),mParams);
                    recordSettingsBinding.setVideoRatio(mVideoEditor.getCurrentRatio());
                    break;

            }
        }
    };

    private Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int propertyId) {
            // Only property id 15 triggers a sticker reload; other property changes on the sticker
            // catalog navigation are ignored.
            if (propertyId == 15) {
                onStickerChanged();
            }
        }
    };

    private void checkPermissions(String updateClipsMode) {
        // Stores the mode so the camera-open case can run the storage check for it, then asks the
        // session to run the permission-check command with that mode.
        checkedMode = updateClipsMode;
        mMediaEditorSession.postCommand("plugin_checkpermision",checkedMode);
    }

    final void checkStorageAvailable(String mode) {
        OrangeConfig config = OrangeConfig.getInstance();
        // Shows the dialog when free megabytes are at or below the Orange-configured threshold:
        // the video one for "record_mode_video", the image one for any other mode, null included.
        // Example: with a threshold of 200, 200 MB free shows the dialog and 201 MB does not.
        if(FileUtil.megabytesAvailable() <= ("record_mode_video".equals(mode) ? OrangeUtil.getVideoAvailableSize(config) :
                OrangeUtil.getImageAvailableSize(config))) {
            new AlertDialogFragment.Builder()
                    .setTitleRes(R.string.taopai_storage_aviable_title)
                    .setMessage(R.string.taopai_storage_aviable_detail)
                    .setPositiveButton(R.string.taopai_storage_aviable_cancel)
                    .setNegativeButton(R.string.taopai_storage_aviable_confim)
                    .setCanceledOnTouchOutside(false)
                    .requestWindowFeature(Window.FEATURE_NO_TITLE)
                    .get(mFragment, REQUEST_QUIT)
                    .showAllowingStateLoss(mFragment.getFragmentManager(),null);
        }
    }

    private void initView() {
        mHudView = findViewById(R.id.hud);//灰色的背景
        mImageViewClose = (ImageView) findViewById(R.id.btn_back);//退出
        ll169landscapetips = findViewById(R.id.ll_169_landscape_tips);
        viewActionButtonParent = findViewById(R.id.taopai_recorder_video_topfunction_layout);
        mFilterNameTxt = (TextView) findViewById(R.id.taopai_filter_name_txt);//滤镜效果名字

        // Only the close button gets a listener here; the other views are driven by update and the
        // observer.
        mImageViewClose.setOnClickListener(this);
    }

    private void onRecordLimitReached() {
        mRecordEditor.setRecordState("record_cap_pause");
    }

    final void onStickerChanged() {
        mResetPasterItemBean = mRecorderModel.getStickerCatalogNavigation().getCurrentMetadata();
        if (mResetPasterItemBean != null) {
            final String tid = mResetPasterItemBean.tid;
            final String name = mResetPasterItemBean.name;

            // tid and name are captured before the asynchronous parse, and the HD choice is
            // computed once per selection change.
            JsonParse.parseStickerAsync(mResetPasterItemBean.zipPath,checkIfUseHDSticker())
                    .subscribe((result, err) -> {
                        if (result != null) {
                            // Re-checks that the current selection still matches the captured
                            // sticker, so a parse finishing after the user picked another sticker
                            // or cleared the selection adds nothing. A null result is dropped and
                            // the error is not read.
                            if (mResetPasterItemBean != null && TextUtils.equals(mResetPasterItemBean.tid, tid) && TextUtils.equals(mResetPasterItemBean.name, name)) {
                                StickerTrack sticker = mDecorationEditor.createStickerTrack(result,tid,name);
                                DecorationEditor.Decoration decoration = new DecorationEditor.Decoration();
                                decoration.type = "type_paster";
                                decoration.data = sticker;
                                mDecorationEditor.addDecoration(decoration);
                            }
                        }
                    });
        } else {
            // A null selection removes all paster decorations.
            mDecorationEditor.clearDecorations("type_paster");
        }
    }


    final void setFilterShow(@Nullable FilterRes1 item) {
        String text = null;
        if (item != null) {
            text = item.name;
        }
        View layout = findViewById(R.id.taopai_filter_name_layout);
        layout.setVisibility(View.VISIBLE);
        if (text == null) {
            mFilterNameTxt.setText(R.string.taopai_null_filter_name);
        } else {
            mFilterNameTxt.setText(text);
        }
        // Removing the pending hide first restarts the countdown, so quick successive filter
        // changes keep the label visible until 1500 ms after the last one.
        mHandler.removeMessages(UPDATE_FILTER);
        mHandler.sendEmptyMessageDelayed(UPDATE_FILTER, 1500);
    }

    private void toggleCamera() {
        recordProcessBinding.onSwitchCamera();
        recordSettingsBinding.toggleCamera();
    }

    /**
     * Recomputes controls that depend on recording state, clip list and orientation; passing true
     * also switches modle to template.
     */
    final void update(boolean inApplyingTemplate) {
        if (inApplyingTemplate) {
            modle = "record_mode_template";
        }

        if (ll169landscapetips != null) {
            // The landscape tip shows only when auto-rotate is allowed, nothing is recording, the
            // video is landscape and the device is not; e.g. a landscape video with the phone
            // upright shows it, and turning the phone hides it.
            ll169landscapetips.setVisibility(!mRecorderModel.isAutoRotateDisabled() &&
                    !mRecordEditor.isRecording() &&
                    mRecorderModel.isVideoLandscape() &&
                    !mRecorderModel.isDeviceLandscape() ?
                    View.VISIBLE : View.INVISIBLE);
        }

        if (viewActionButtonParent != null) {
            // Top buttons hide while recording, and also when both video and device are landscape.
            viewActionButtonParent.setVisibility(!mRecordEditor.isRecording() &&
                    (!mRecorderModel.isVideoLandscape() ||
                            !mRecorderModel.isDeviceLandscape()) ?
                    View.VISIBLE : View.INVISIBLE);
        }

        // Import needs the feature enabled, no blacklist entry, nothing recording, no clips yet
        // and no template being applied.
        recordProcessBinding.setViewImportVisibility(mParams.isEnableImport()
                && !OrangeUtil.isInImportBlackList()
                && !mRecordEditor.isRecording()
                && mRecorderModel.isClipsEmpty()
                && !inApplyingTemplate);

        // Preview needs at least one clip, nothing recording, and feature bit 1024 set in the
        // params.
        recordProcessBinding.setViewPreviewVisibility(!mRecordEditor.isRecording() &&
                !mRecorderModel.isClipsEmpty() &&
                mParams.hasFeatureBit(1024));

        recordBusinessBinding.setFilterVisibility(!mRecordEditor.isRecording() && mParams.hasRecordFilterEntry());

        recordBusinessBinding.setPasterVisibility(!mRecordEditor.isRecording() && !mParams.pasterEntryOff);


        // Music is hidden in picture mode, while recording, once any clip exists, or when turned
        // off by params.
        recordBusinessBinding.setMusicVisibility(!"record_mode_pic".equals(modle) &&
                !mRecordEditor.isRecording() &&
                mRecorderModel.isClipsEmpty() &&
                !mParams.recordMusicOff);

        // In template mode the side entrance is hidden; in video mode it shows only with no clips
        // and nothing recording; in other modes its visibility is left as it was.
        if (inApplyingTemplate) {
            recordBusinessBinding.setBtnSideEntranceVisibility(false);
        } else if ("record_mode_video".equals(modle)) {
            recordBusinessBinding.setBtnSideEntranceVisibility(!mRecorderModel.isClipsEmpty() || mRecordEditor.isRecording() ? false : true);
        }
    }

    /**
     * 初始化拍摄的 overlay
     */
    public void initCameraOverlayBinding(){
        // The fragment must be attached, and its activity must be a BaseActivity, or the cast
        // fails.
        View cameraOverlay = mFragment.getActivity().findViewById(R.id.camera_overlay);
        bindingCameraOverlay = new CameraOverlayBinding((BaseActivity)mFragment.getActivity(),cameraOverlay,mCameraEditor.getCameraClient());
        // recordFilterOff is passed as the overlay's touch-interception flag.
        bindingCameraOverlay.interceptTouchEvent(mParams.recordFilterOff);
        bindingCameraOverlay.setOverlayListener(new CameraOverlayBinding.ICameraOverlayListener() {
            @Override
            public void onTouch(MotionEvent event) {
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                // Only a finger lift restarts the hide timer, so the filter name stays shown
                // during a swipe and disappears DISPLAY_TIME after release.
                if(action == MotionEvent.ACTION_UP){
                    mHandler.removeMessages(UPDATE_FILTER);
                    mHandler.sendEmptyMessageDelayed(UPDATE_FILTER, DISPLAY_TIME);
                }
            }
            @Override
            public void updateFilter(int direction) {
                // Swipes change filters only when a filter manager exists, nothing is recording
                // and the filter entry is enabled; the slide is tracked either way.
                if (mRecorderModel.getFilterManager() != null &&
                        !mRecordEditor.isRecording() &&
                        mParams.hasRecordFilterEntry()) {
                    List<EffectEditor.Effect> effect = mEffectEditor.getEffects("type_filter");
                    if(effect == null || effect.isEmpty()) {
                        return;
                    }
                    FilterRes1 currRes = (FilterRes1)effect.get(0).data;
                    // The current effect's filterIndex locates the selected entry in the manager's
                    // list; that entry is passed on so updateCurrentFilter can unselect it.
                    int index = currRes.filterIndex;
                    FilterRes1 curr = mRecorderModel.getFilterManager().getResArrayList().get(index);
                    // Direction 0 moves forward and any other value backward, both wrapping.
                    // Example with 5 filters: index 4 forward becomes 0, index 0 backward becomes
                    // 5 minus 1, so 4, and index 2 backward becomes 1.
                    if(direction == 0) {
                        if(index < mRecorderModel.getFilterManager().getResArrayList().size() - 1) {
                            index++;
                            updateCurrentFilter(curr,index);
                        } else if(index == mRecorderModel.getFilterManager().getResArrayList().size() - 1) {
                            index = 0;
                            updateCurrentFilter(curr,index);
                        }
                    } else {
                        if(index > 0) {
                            index--;
                            updateCurrentFilter(curr,index);
                        } else if(index == 0) {
                            index = mRecorderModel.getFilterManager().getResArrayList().size();
                            index--;
                            updateCurrentFilter(curr,index);
                        }
                    }
                }
                SocialRecordTracker.onFilterSlide(mParams);
            }
        });
    }

    public void focusInCenter() {
        bindingCameraOverlay.focusInCenter();
    }

    /**
     * Clears the old entry's chosen flag, marks the entry at the new index, and tells the filter
     * manager its position via indexOf, which finds the first equal entry. It then adds a new
     * filter-type effect with that entry to the effect editor.
     */
    final void updateCurrentFilter(FilterRes1 curr,int index) {
        curr.choosed = false;
        curr = mRecorderModel.getFilterManager().getResArrayList().get(index);
        if(curr != null) {
            curr.choosed = true;
            int indexc = mFilterManager.getResArrayList().indexOf(curr);
            if(indexc != -1) {
                mFilterManager.onItemOnClick(curr, indexc);
            }
        }

        EffectEditor.Effect effect = new EffectEditor.Effect();
        effect.type = "type_filter";
        effect.data = curr;
        mEffectEditor.addEffect(effect);
    }

    /**
     * otherVideoPreviewShow hides the other mode's layout and gives the active mode view the other
     * view's layout params with zero margins; OtherSideShowView hides the active mode's own
     * layout. updateHideModel passes both as true and updateNoHideModel both as false.
     */
    private void updateCurrentModel(String mode, boolean otherVideoPreviewShow, boolean OtherSideShowView) {
        modle = mode;
        recordBusinessBinding.updateCaptureMode(mode);
        recordProcessBinding.updateImportIcon(mode);
        if(mode.equals("record_mode_pic")) {
            //会影响底部进度条的UI
            recordProcessBinding.onStateChange();

            recordSettingsBinding.setModelPicViewVisibility(true);
            recordSettingsBinding.setModelVideoViewVisibility(false);

            recordSettingsBinding.setModelPicTextColor(R.color.white);
            recordSettingsBinding.setModelVideoTextColor(R.color.taopai_white_60percent);

            recordBusinessBinding.setMusicVisibility(false);
            //视频控制设置控制
            recordSettingsBinding.setSpeedVisibility(false);

            // With pose active, picture mode saves the current video ratio in mLastRecordRatio,
            // forces ratio 8 and hides the ratio picker, so video mode can restore the saved
            // ratio.
            if(mParams.isPoseActive()) {
                mLastRecordRatio = mVideoEditor.getCurrentRatio();
                recordSettingsBinding.setVideoRatio(8);
                recordSettingsBinding.setVideoRatioVisibility(false);
                mVideoEditor.setVideoRatio(8);
            } else {
                recordSettingsBinding.setVideoRatioVisibility(true);
            }
            recordSettingsBinding.setSpeedVisibility(false);
            recordSettingsBinding.setCountdownVisibility(false);
            recordSettingsBinding.hideSpeedView();
            if(OtherSideShowView) {
                recordSettingsBinding.setModelPicLayoutVisibility(false);
            }
            if(otherVideoPreviewShow) {
                recordSettingsBinding.setModelVideoLayoutVisibility(false);
                if(recordSettingsBinding.getModelPicView().getVisibility() != View.GONE) {
                    // The params object is taken from the video view, its margins are set to zero,
                    // and it is set on the picture view, so both views then share one params
                    // instance.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)recordSettingsBinding.getModelVideoView().getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    recordSettingsBinding.getModelPicView().setLayoutParams(layoutParams);
                }
            }
        } else if(mode.equals("record_mode_video")) {
            //会影响底部进度条的UI
            recordProcessBinding.onRecordingStateChanged();

            recordSettingsBinding.setModelPicViewVisibility(false);
            recordSettingsBinding.setModelVideoViewVisibility(true);

            recordSettingsBinding.setModelPicTextColor(R.color.taopai_white_60percent);
            recordSettingsBinding.setModelVideoTextColor(R.color.white);
            recordSettingsBinding.setVideoRatioVisibility(true);
            //底部项提交控制
            recordBusinessBinding.setMusicVisibility(!mRecordEditor.isRecording() && mRecorderModel.isClipsEmpty() && !mParams.recordMusicOff);
            // 0 means no ratio was saved by picture mode.
            if(mLastRecordRatio != 0) {
                //从图片模式切回时恢复之前的视频比例
                mRecorderModel.setVideoAspectRatioMode(mLastRecordRatio);
                recordSettingsBinding.setVideoRatio(mLastRecordRatio);
            }
            //视频控制设置控制
            recordSettingsBinding.setSpeedVisibility(true);
            recordSettingsBinding.setCountdownVisibility(true);
            if(OtherSideShowView) {
                recordSettingsBinding.setModelVideoLayoutVisibility(false);
            }
            if(otherVideoPreviewShow) {
                recordSettingsBinding.setModelPicLayoutVisibility(false);
                if(recordSettingsBinding.getModelVideoView().getVisibility() != View.GONE) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)recordSettingsBinding.getModelPicView().getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    recordSettingsBinding.getModelVideoView().setLayoutParams(layoutParams);
                }
            }
        }
        // Picture mode is reported as 1 and every other mode as 0.
        SocialRecordTracker.setState(mode.equals("record_mode_pic")? 1 : 0);
    }

    /** hideTab是不显示上面两个选项卡的 */
    final void updateHideModel(String mode) {
        updateCurrentModel(mode, true, true);
    }

    /**
     * shouldHideTab is set before setRecordMode so the flag is already in place whenever the
     * observer's mode-change case reads it.
     */
    private void updateMode(String mode, boolean hidetab) {
        SocialRecordTracker.setState(mode.equals("record_mode_pic")? 1 : 0);
        shouldHideTab = hidetab;
        mRecordEditor.setRecordMode(mode);
    }

    /**
     * 根据外部传入的参数
     * 决定是走视频拍摄模式还是图拍模式
     * 内容取决于参数mParams.mediaType
     */
    private void updateModel() {
        // Exact "photo" gives picture and exact "video" gives video, both with tabs hidden. Other
        // values starting with "photo" or "video" give that mode with tabs shown, and anything
        // else, null included, gives video with tabs hidden. Example: "photo_video" starts with
        // "photo", so it gives picture mode with tabs.
        if(mParams.mediaType != null){
            //仅支持图片拍摄
            if(mParams.mediaType.equals("photo") ) {
                this.updateMode("record_mode_pic",true);
                checkPermissions("record_mode_pic");
                // Only exact "photo" posts the permission check for picture mode and returns;
                // every other path ends in the video-mode check below.
                return;
            }//仅支持视频录制
            else if(mParams.mediaType.equals("video")  ){
                this.updateMode("record_mode_video",true);
            } else if(mParams.mediaType.startsWith("photo")) {
                //以photo开头，图片拍摄模式
                this.updateMode("record_mode_pic",false);
            } else if(mParams.mediaType.startsWith("video")) {
                //以video开头，视频录制模式
                this.updateMode("record_mode_video",false);
            } else {
                //没有申明，默认视频拍摄模式
                this.updateMode("record_mode_video",true);
            }
        }
        else{
            //外部没有标注模式,默认视频拍摄模式
            this.updateMode("record_mode_video",true);
        }
        checkPermissions("record_mode_video");
    }

    /** 根据录制状态更新UI */
    final void updateRecordState(){
        // Only pause and start are handled; any other state leaves the UI unchanged.
        switch (mRecordEditor.getRecordState()){
            case "record_cap_pause":

                // On pause the delete control is always enabled, but it, the HUD background and
                // the OK button are shown only if at least one clip exists.
                recordProcessBinding.setDeleteCbEnable(true);
                if (!mRecorderModel.isClipsEmpty()){
                    recordProcessBinding.setDeleteCbVisibility(true);
                    mHudView.setVisibility(View.VISIBLE);
                    recordProcessBinding.setViewRecordOKVisibility(true);
                }

                update(modle.equals("record_mode_template"));
                recordSettingsBinding.setVideoRatioVisibility(false);// 暂停，选择
                recordSettingsBinding.setSpeedVisibility(false);// 暂停，选择

                recordProcessBinding.onRecordStop();
                bindingTimeline.onRecordStop();
                break ;
            case "record_cap_start":
                recordBusinessBinding.updateState("record_cap_start");
                recordProcessBinding.setTimeLineVisibility(true);

                update(modle.equals("record_mode_template"));

                recordProcessBinding.setViewRecordOKVisibility(false);
                recordProcessBinding.setDeleteCbVisibility(false);
                recordProcessBinding.setDeleteCbEnable(false);

                recordProcessBinding.onRecordStart();
                bindingTimeline.onRecordStart();
                // The mode switch stays hidden while recording; responseListChange shows it again
                // once the clip list is empty outside template mode.
                recordSettingsBinding.setModelLayoutVisibility(false);
                break;
        }
    }
    /**
     * 由模式资源集合的，modelArray变更而变更的UI
     * */
    final void updateNoHideModel(String mode) {

        updateCurrentModel(mode, false, false);

    }

    private void updateMusicEntranceVisibility() {
        boolean visible = mRecorderModel.isClipsEmpty() && !mParams.recordMusicOff;
        recordBusinessBinding.setMusicVisibility(visible);
    }

    /**
     * 片段列表变化后
     * 判断UI更新
     * */
    final void responseListChange() {

        // Reaching the clip-count or jump-time limit hides OK and skips onClipListChanged;
        // otherwise the controls follow whether any clip remains.
        if (mRecorderModel.isMaxClipNumsReached() || mRecorderModel.isReachClipJumpTime()) {
            recordProcessBinding.onRecordLimitReached();
            recordProcessBinding.setViewRecordOKVisibility(false);
        } else {
            if (mRecorderModel.isClipsEmpty()) {
                //没有片段时，删除按钮不显示
                recordProcessBinding.setDeleteCbVisibility(false);
                // In template mode the mode switch and ratio picker stay hidden even with no
                // clips.
                if(!modle.equals("record_mode_template")) {
                    recordSettingsBinding.setModelLayoutVisibility(true);
                    recordSettingsBinding.setVideoRatioVisibility(true);
                }
                recordProcessBinding.setTimeLineVisibility(false);
                recordSettingsBinding.setSpeedVisibility(true);
                recordProcessBinding.setViewRecordOKVisibility(false);
            } else {
                recordProcessBinding.setViewRecordOKVisibility(true);
                recordSettingsBinding.setSpeedVisibility(false);
            }

            recordProcessBinding.onClipListChanged();
        }
        // Runs in every branch; the music check after it uses only the clip list and params, and
        // its value replaces the one update just set.
        update(modle.equals("record_mode_template"));
        updateMusicEntranceVisibility();
    }

    /**
     * 取消录制按钮
     * */
    public void processBack(){
        // The message depends on picture or video mode; the answer returns through
        // onActivityResult under REQUEST_QUIT.
        new AlertDialogFragment.Builder()
                .setMessage(mRecordEditor.isPicMode() ? R.string.taopai_recorder_dlg_record_quit_image_message : R.string.taopai_recorder_dlg_record_quit_message)
                .setPositiveButton(R.string.taopai_recorder_dlg_record_quit_confirm)
                .setNegativeButton(R.string.taopai_cancel)
                .setCanceledOnTouchOutside(false)
                .requestWindowFeature(Window.FEATURE_NO_TITLE)
                .get(mFragment, REQUEST_QUIT)
                .showAllowingStateLoss(mFragment.getFragmentManager(),null);
    }

    private static final long DISPLAY_TIME = 1500L;
    private static final int UPDATE_FILTER = 1;

    @Override
    public boolean handleMessage(Message msg) {
        // Any message hides the label, and UPDATE_FILTER is the only one sent; returning false
        // lets Handler go on to its own handleMessage, which does nothing for a plain Handler.
        if (mFilterNameTxt != null) {
            findViewById(R.id.taopai_filter_name_layout).setVisibility(View.INVISIBLE);
        }
        return false;
    }

    /**
     * Video ratio saved when pose-mode picture capture forces ratio 8; 0 means none saved.
     */
    private int mLastRecordRatio = 0;

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        switch (requestCode) {
            case REQUEST_QUIT:
                // Confirming first pauses an active recording, then finishes the activity; any
                // other result code does nothing.
                if (Activity.RESULT_OK == resultCode) {
                    if(mRecordEditor.getRecordState().equals("record_cap_start")) {
                        mRecordEditor.setRecordState("record_cap_pause");
                    }
                    getActivity().finish();
                }
                break;
            default:
                // Every other request code goes to both the business and process layers, business
                // first.
                recordBusinessBinding.onActivityResult(requestCode, resultCode, data);
                recordProcessBinding.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public void onDestroy(){
        // Sub-layers are torn down before the session observer is removed.
        recordSettingsBinding.onDestory();
        recordBusinessBinding.onDestory();
        recordProcessBinding.onDestroy();
        if (mMediaEditorSession != null){
            mMediaEditorSession.removeObserver(observer);
        }
    }

    public void onPause() {
        recordProcessBinding.onPause();
    }

    public void resetFunctionUI(){
        // Restores default visibility of the function controls, turns the self-timer off and
        // resets the ratio to the params default.
        recordSettingsBinding.setVideoRatioVisibility(true);
        recordSettingsBinding.setSpeedVisibility(true);
        recordSettingsBinding.setCameraFrontVisibility(true);
        updateMusicEntranceVisibility();
        recordBusinessBinding.setPasterVisibility(!mParams.pasterEntryOff);
        recordBusinessBinding.setFilterVisibility(mParams.hasRecordFilterEntry());
        recordSettingsBinding.setCountdownVisibility(true);
        mRecorderModel.setSelfTimeOpen(false);
        recordSettingsBinding.setVideoRatio(mParams.defaultAspectRatio);
        recordProcessBinding.onClipListChanged();
    }

    @Override
    public void onClick(View v){
        if (v.getId() == R.id.btn_back) {
            boolean hasIntercept = false;
            // Every non-null close interceptor runs, even after one has intercepted; a single
            // intercepting result suppresses both the tracking call and the quit dialog.
            for (IContainerIntercepter intercepter : CIntercepterEngine.instance().interceptorCloseList) {
                if (intercepter == null) {
                    continue;
                }
                CIntercepterResult cIntercepterResult = intercepter.execute();
                if (cIntercepterResult != null && cIntercepterResult.intercept) {
                    hasIntercept = true;
                }
            }
            if (!hasIntercept) {
                RecordPageTracker.TRACKER.onConfirmCancel();
                processBack();
            }
        }
    }

    /**
     * Called by the observer for both max-time and speed changes.
     */
    public void onRecordTimeChanged(){
        bindingTimeline.onRecordTimeChanged();
    }
}
