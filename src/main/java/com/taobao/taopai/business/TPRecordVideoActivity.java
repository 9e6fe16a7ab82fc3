/*
 * Runs a multi-clip camera recording screen. init creates a compositor, camera client, audio
 * source and recorder, hands them to a component builder and injects the model, bindings and
 * managers; initData and initView then wire the views to the shared RecorderModel. The model
 * reports changes through onPropertyChanged, which routes each property id to a handler for the
 * sticker, flashlight, aspect ratio, workflow, tags or speed. Recording is toggled through
 * toggleRecorder, startRecord and stopRecord, with clips collected in the clip manager;
 * recordComplete and onRecordComplete check those clips and open the editor page. Other pages are
 * opened for results that onActivityResult handles by request code, and onResume, onPause and
 * onDestroy start, stop and release the camera, compositor and players.
 */
package com.taobao.taopai.business;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import androidx.databinding.Observable;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.android.widget.DelegateLayout;
import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.beautysdk.ShapeData;
import com.taobao.taopai.business.beautyfilter.BeautyFilterManager;
import com.taobao.taopai.business.beautyfilter.FaceTemplateManager;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.beautyfilter.WindowDismissListener;
import com.taobao.taopai.business.beautysticker.JsonParse;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.media.ShiftSpeedManager;
import com.taobao.taopai.business.module.capture.GoodsDialogFragment;
import com.taobao.taopai.business.module.capture.PasterManager;
import com.taobao.taopai.business.module.music.TPMusicDialogFragment;
import com.taobao.taopai.business.module.topic.RecordTemplateParser;
import com.taobao.taopai.business.module.topic.TopicMediaAction;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.CameraOverlayBinding;
import com.taobao.taopai.business.record.RecordButtonBinding;
import com.taobao.taopai.business.record.RecordTagBinding;
import com.taobao.taopai.business.record.RecorderBinding;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.SelfTimerBinding;
import com.taobao.taopai.business.record.SettingsBinding;
import com.taobao.taopai.business.record.StickerUsageBinding;
import com.taobao.taopai.business.record.TimelineBinding;
import com.taobao.taopai.business.record.ViewfinderBinding;
import com.taobao.taopai.business.record.recordline.TPRecorderTimeline;
import com.taobao.taopai.business.record.setting.TPRecordSettingsChangeListener;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.request.recordtag.TagInfo;
import com.taobao.taopai.business.request.recordtag.TagListModel;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.ui.common.OnActivityResult;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.KitKatCompat;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.TPScreenOrientationListenerImpl;
import com.taobao.taopai.business.util.TPSupportDisplayCutout;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.ContentAreaLayoutBinding;
import com.taobao.taopai.business.view.TPPlayer;
import com.taobao.taopai.camera.DefaultVideoStrategy;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.taopai.common.ITPLoginAdapter;
import com.taobao.taopai.common.ITPNavAdapter;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.embed.NavSupport;
import com.taobao.taopai.embed.UserSessionSupport;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.SurfaceOutputExtension;
import com.taobao.taopai.stage.SurfaceTextureExtension;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai.utils.TPAppMonitorUtil;
import com.taobao.taopai.utils.TPLogUtils;
import com.taobao.taopai.utils.TPVideoUtil;
import com.taobao.taopai.utils.TPViewUtil;
import com.taobao.tixel.api.media.camera.CameraController;
import com.taobao.tixel.api.capture.MediaSource;
import com.taobao.tixel.api.capture.RaceMediaSource;
import com.taobao.tixel.api.content.StickerDocument1;
import com.taobao.tixel.api.content.StickerDocuments;
import com.taobao.tixel.api.export.Recorder;
import com.taobao.tixel.api.export.ExportSession;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.api.camera.Camera3;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Serves at once as camera state listener, click handler for its own views, RecorderModel callback
 * and page result receiver. Nearly every field is public and is filled either by injection or
 * during init and initView, so code that runs before those steps finish sees nulls; the camera
 * controller, recorder model and clip manager are shared by many methods below.
 */
public class TPRecordVideoActivity extends BaseActivity  implements View.OnClickListener, CameraController.StateListener, ObjectLocator<Activity>,RecorderModel.Callback, OnActivityResult {

    public final String TAG = "TPRecordVideoActivity";

    public View mRecordControllLayout;
    public View mSettingLayout;
    public LinearLayout mTopFunctionLayout;
    public RadioButton mSelfTimeClose;
    public Compositor compositor;

    public TimelineBinding bindingTimeline;
    public CheckBox mDeleteLastClipCb;
    public SurfaceView cameraPreviewView;
    public View mSettingImg;
    public View mRotateCameraImg;
    public View mRecordOKImg;

    public TextView mFilterNameTxt;
    public TextView tvShiftFilterEntry;

    public RadioGroup mRadioGroupSelfTimer;

    public Handler handler;

    public GoodsDialogFragment fragment;

    public View imgPasterEntry;
    public View imgAddMusic;
    public TextView tvShiftSpeedEntry;

    /**
     * Four viewfinder top offsets in pixels. Slots 0, 1 and 2 come from the ratio_3_4, ratio_1_1
     * and ratio_16_9 dimension resources plus cutOutHeight, and slot 3 is the ratio_3_4 resource
     * alone. The insets callback in init overwrites the slots in place, and onVideoSizeChanged
     * picks one slot by aspect-ratio mode.
     */
    public final int[] mRatioPadding = new int[4];

    @Inject
    public BeautyFilterManager beautyFilterManager;
    @Inject
    public FilterManager filterManger;
    public Camera3 visionExtension;
    @Inject
    public FaceTemplateManager faceTemplateManager;
    public PasterManager pasterManager;
    public CameraOverlayBinding bindingCameraOverlay;
    public ContentAreaLayoutBinding bindingCameraArea;
    public SelfTimerBinding bindingSelfTimer;
    @Inject
    public RecorderBinding bindingRecorder;
    public RecordButtonBinding bindingRecordButton;
    public SettingsBinding bindingSettings;
    public ShiftSpeedManager shiftSpeedManager;

    @Inject
    public RecorderModel modelRecorder;

    public RecorderComponent component;

    @Inject
    public CameraController mTPCameraInstance;

    @Inject
    public TPClipManager mClipManager;

    public ImageView mUserSelfImageView;

    public boolean isPlayerAnimated;
    public TPPlayer player;
    public TextView templateTitle;
    public TextView templateDesc;
    public ObjectAnimator animator;
    public TPScreenOrientationListenerImpl screenOrientationListener;
    /*
    传值到编辑页的参数
     */
    public TPQNAActivity.QNAModel qnaInfo;

    public Recorder mTPMediaRecorder;

    @Inject
    public MusicPlayerManager pasterMusicManager;
    /**
     * Display cutout height in pixels, 0 while no cutout has been taken. It is added to padding
     * slots 0 to 2, and half of it is added to the top function bar's margin in initView.
     */
    public int cutOutHeight = 0;

    /**
     * Setup order matters: the insets listener is registered first, then the compositor, camera
     * client, audio source and recorder are created and passed to the component, the layout is
     * set, and the component injects this activity. Only after that can initData and initView use
     * modelRecorder and the injected bindings. The method ends by flagging a pending permission
     * request and starting the music download.
     */
    @Override
    public void init(){
        KitKatCompat.setOnApplyWindowInsetsListener(this.getWindow().getDecorView(), new KitKatCompat.OnApplyWindowInsetsListenerCompat() {
            @Override
            public KitKatCompat.WindowInsetsCompat onApplyWindowInsets(View v, KitKatCompat.WindowInsetsCompat insets) {
                // Runs on each insets dispatch and rebuilds all four padding slots from the
                // resources, so repeated dispatches overwrite the slots rather than add up. The
                // cutout height is taken only when a cutout is reported and the device
                // manufacturer differs from the one named here. Example: a 90 px cutout makes slot
                // 0 the ratio_3_4 offset plus 90, while slot 3 stays the plain ratio_3_4 offset.
                if (TPSupportDisplayCutout.isCutoutScreen(TPRecordVideoActivity.this.getApplicationContext(),insets.getWrapper()) && !Build.MANUFACTURER.equals("HUAWEI")){
                    cutOutHeight = TPSupportDisplayCutout.getCutoutHeight(TPRecordVideoActivity.this.getApplicationContext(), insets.getWrapper());
                }
                mRatioPadding[0] = TPRecordVideoActivity.this.getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_3_4) + cutOutHeight;
                mRatioPadding[1] = TPRecordVideoActivity.this.getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_1_1) + cutOutHeight;
                mRatioPadding[2] = TPRecordVideoActivity.this.getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_16_9) + cutOutHeight;
                mRatioPadding[3] = TPRecordVideoActivity.this.getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_3_4);

                return insets;

            }
        });
        // Keeps the screen on while this window is shown; a screen that turned off would pause the
        // activity, and onPause stops any recording in progress.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        session.setSubMission(SubMission.RECORE);
        session.setUsageHint(SessionUsage.VIDEO_CAPTURE);

        // 相机
        final boolean supportFaceRecognition = mTaopaiParams.hasFaceDetector();
        // The face authorization string is read only when the params ask for a face detector;
        // otherwise null goes to createCameraCompositor.
        String faceAppKey = supportFaceRecognition ? getString(R.string.taopai_alinn_face_auth_code) : null;
        this.compositor = bootstrap.createCameraCompositor(session, faceAppKey);
        this.visionExtension = compositor.getExtension(Camera3.class);
        // The compositor is created before the camera client because the client's output target is
        // the compositor's surface texture holder, and preview buffers are also sent to the
        // Camera3 extension's consumer when the compositor provides that extension.
        SurfaceTextureExtension surfaceRef
                = compositor.getExtension(SurfaceTextureExtension.class);
        SurfaceHolder holder = surfaceRef.getSurfaceHolder();
        final Project project = session.getProject();
        ProjectCompat.reset(project);

        // Creates the camera client with this activity as its state listener, so onOpen,
        // onConfigure, onPreviewStart, onError and onStop below receive its events; the last
        // argument comes from isDegradationCamera1 in the params.
        this.mTPCameraInstance = Sessions.newCameraClient(this, this,mTaopaiParams.isDegradationCamera1());
        this.mTPCameraInstance.addOutputTarget(holder);
        if (null != visionExtension){
            this.mTPCameraInstance.addCameraPreviewReceiver(visionExtension.getBufferConsumer());
        }

        // Any message hides the filter name layout. The overlay touch handler queues message 1
        // with a 1500 ms delay after each finger lift, and updateCurrentFilter shows the layout
        // again; onDestroy clears the queue and nulls the field.
        this.handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (mFilterNameTxt != null){
                    findViewById(R.id.taopai_filter_name_layout).setVisibility(View.GONE);
                }
            }
        };

        // The audio source gets a Handler bound to the thread running init. Its configure
        // callbacks are attached further down, after injection has set modelRecorder.
        RaceMediaSource audioCaptureDevice = bootstrap.createAudioCaptureDevice(session,new Handler());

        this.mTPMediaRecorder = bootstrap.createRecorder(session);
        // Completion events from the recorder go to onRecordComplete, which ignores them unless
        // recordComplete has set mMergeVideoing.
        this.mTPMediaRecorder.setOnCompletionCallback(this::onRecordComplete);

        // Every object created above is handed to the component builder before it is built. The
        // component injects this activity only after setContentView, so modelRecorder,
        // bindingRecorder and the injected managers stay null until inject returns.
        final RecorderComponent.Builder builder = DaggerRecorderComponent.builder();
        builder.setActivity(this);
        builder.setAudioCaptureDevice(audioCaptureDevice);
        builder.setCameraClient(mTPCameraInstance);
        builder.setProject(project);
        builder.setViewfinderMarginTop(mRatioPadding);
        builder.setCompositor(compositor);
        builder.setMediaRecorder(mTPMediaRecorder);

        this.component = builder.get();

        setContentView(R.layout.tp_recorder_video_activity);

        this.component.inject(this);

        // The same callback object is also attached to the sticker catalog navigation in
        // initPaster, so one switch on property id serves both sources.
        this.modelRecorder.addOnPropertyChangedCallback(onPropertyChanged);

        initData();
        audioCaptureDevice.setOnConfigureFailed(this::onConfigureFailed);
        audioCaptureDevice.setOnConfigured(modelRecorder::onAudioConfigured);

        // 设置相机实例到viewModel
        modelRecorder.setCameraLensFacing(mTaopaiParams.getDefaultLensFacing());
        // Lens facing, maximum duration in seconds and a 100 ms minimum clip length are set before
        // commit(); the settings after commit are applied one by one.
        modelRecorder.setMaxDurationS(mTaopaiParams.getMaxDurationS());
        modelRecorder.setMinDurationMillis(100);
        modelRecorder.commit();
        // 设置当前页面的一些原子信息到viewModel
        modelRecorder.setCallback(this);
        modelRecorder.setAutoRotate(mTaopaiParams.autoRotate);

        // A QNA topic forces both the default aspect-ratio mode and the allowed bitmask to 1
        // before they reach the model, the same values onVideoWorkflowTypeChanged applies for
        // workflow type 1.
        if (mTaopaiParams.isQnaTopic()){
            mTaopaiParams.defaultAspectRatio = 1;
            mTaopaiParams.aspectRatioBitmask = 1;
        }
        modelRecorder.setVideoAspectRatioMode(mTaopaiParams.defaultAspectRatio, true);
        modelRecorder.setRatioSupported(TaopaiParams.getRatioSupported(mTaopaiParams.aspectRatioBitmask));

        initView();
        // setDeviceOrientation reports whether the model's orientation changed, and only then is
        // the viewfinder laid out again; the Camera3 extension, when present, receives every
        // orientation value.
        screenOrientationListener = new TPScreenOrientationListenerImpl(this, new TPScreenOrientationListenerImpl.OrientationCustomListener(){
            @Override
            public void onOrientationChanged(int orientation) {
                if (modelRecorder.setDeviceOrientation(orientation)){
                    onVideoSizeChanged();
                }
                if (null != visionExtension){
                   visionExtension.setDeviceOrientation(orientation);
                }
            }
        });
        // The requesting-permission flag is read back in onConfigureFailed, where it keeps the
        // audio failure toast and report from firing while permissions are still being asked for.
        boolean permissionGranted = PermissionUtil.checkTaoPaiPermissions(this);
        this.modelRecorder.setRequestingPermission(!permissionGranted);
        downLoadMp3File();
    }

    /**
     * Returns early without params. Otherwise it resets the project, passes a new empty list to
     * initBeautyFilterRes, sets a camera video strategy from desiredVideoWidth and caps the clip
     * manager at 10 clips, which startRecord checks through isMaxClipNumsReached. A project
     * without a directory gets a toast and a finish() request.
     */
    public void initData(){
        if (mTaopaiParams == null) {
            TPLogUtils.d("TP Recorder initData,param null");
            return;
        }
        final Project project = session.getProject();
        ProjectCompat.reset(project);

        ArrayList<FilterRes1> resList = new ArrayList<>();
        filterManger.initBeautyFilterRes(resList);
        mTPCameraInstance.setVideoStrategy(new DefaultVideoStrategy(mTaopaiParams.desiredVideoWidth));

        mClipManager.setMaxClipCount(10);

        if (!project.hasProjectDir()){
            ToastUtil.toastShow(this, getResources().getString(R.string.taopai_recorder_create_videodir_fail));
            finish();
        }
    }

    /**
     * Looks up views and builds bindings in a fixed order: overlay and content area, then the
     * face, filter, paster and topic features, settings, record button, timeline, guide player,
     * music and speed entries, click listeners, self-timer, profile photo and record tags.
     */
    public void initView(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final Project project = session.getProject();
        mTopFunctionLayout = (LinearLayout)findViewById(R.id.taopai_recorder_video_topfunction_layout);

        // Posted so it runs after the current setup pass; when a cutout was taken, half its height
        // is added to the bar's top margin, e.g. an 80 px cutout adds 40 px.
        mTopFunctionLayout.post(new Runnable() {
            @Override
            public void run() {
                if (cutOutHeight != 0){
                    //推高顶部功能区
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTopFunctionLayout.getLayoutParams();
                    params.topMargin = params.topMargin + cutOutHeight/2;
                    mTopFunctionLayout.setLayoutParams(params);
                }
            }
        });
        final DelegateLayout maskLayout = findViewById(R.id.taopai_record_video_mask_view);
        View interceptView = maskLayout.findViewById(R.id.camera_overlay);
        this.bindingCameraOverlay = new CameraOverlayBinding(this,interceptView,this.mTPCameraInstance);
        // Touch interception on the overlay follows recordFilterOff from the params.
        bindingCameraOverlay.interceptTouchEvent(mTaopaiParams.recordFilterOff);
        bindingCameraOverlay.setOverlayListener(new CameraOverlayBinding.ICameraOverlayListener() {
            // Swipes cycle through the filter list with wrap-around and are ignored while
            // recording. The current index is read from the project; direction 0 moves forward and
            // any other value moves back. With 5 filters, forward from index 4 gives 0 and back
            // from index 0 gives 4. updateCurrentFilter receives the old entry so it can clear its
            // chosen flag.
            @Override
            public void updateFilter(int direction) {
                if(project != null && filterManger != null && !modelRecorder.isRecording()){
                    int currentPosition = ProjectCompat.getRecorderFilterIndex(project);
                    FilterRes1 currentRes = filterManger.getResArrayList().get(currentPosition);
                    if(direction == 0 ){
                        if(currentPosition < filterManger.getResArrayList().size() - 1){
                            updateCurrentFilter(currentRes, currentPosition + 1);
                        }else if(currentPosition == filterManger.getResArrayList().size() - 1){
                            updateCurrentFilter(currentRes, 0);
                        }
                    }else{
                        if(currentPosition > 0){
                            updateCurrentFilter(currentRes, currentPosition - 1);
                        }else if(currentPosition == 0){
                            updateCurrentFilter(currentRes, filterManger.getResArrayList().size() - 1);
                        }
                    }
                }
            }

            @Override
            public void onTouch(MotionEvent event) {
                // The action is masked with 0xff, as getActionMasked does, so pointer index bits
                // are dropped before comparing with ACTION_UP. Each lift drops the pending hide
                // message and queues a new one, so the filter name hides 1500 ms after the last
                // lift.
                if ((event.getAction() &0xff) == MotionEvent.ACTION_UP){
                    handler.removeMessages(1);
                    if (handler != null){
                        handler.sendEmptyMessageDelayed(1,1500);
                    }
                }
            }
        });
        // The content area layout forwards inset changes to the viewfinder curtain binding;
        // onVideoSizeChanged later sets its area and gravity.
        this.bindingCameraArea = new ContentAreaLayoutBinding(maskLayout);
        View overlay = findViewById(R.id.viewfinder_curtain);
        ViewfinderBinding viewfinderBinding = new ViewfinderBinding(overlay);
        this.bindingCameraArea.addOnInsetChangeListener(viewfinderBinding);

        this.mRecordControllLayout = findViewById(R.id.taopai_recorder_video_recorder_controller);

        ViewGroup rootView = findViewById(R.id.taopai_record_root_view);
        mDeleteLastClipCb = findViewById(R.id.taopai_recorder_video_delete_last_clip_cb);
        cameraPreviewView = findViewById(R.id.camera_view);
        // The mask view stays hidden until onConfigure makes it visible once the preview size is
        // known.
        findViewById(R.id.taopai_record_video_mask_view).setVisibility(View.GONE);
        // The compositor draws into the visible camera_view surface; onConfigure later fixes that
        // surface to the preview dimensions.
        final SurfaceOutputExtension output = this.compositor.getExtension(SurfaceOutputExtension.class);
        output.setSurfaceHolder(cameraPreviewView.getHolder());

        bindingRecorder.setPreviewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TPUTUtil.onVideoRecordingPreview();
                startPreviewActivity();
            }
        });
        // 展示时间长度等信息
        bindingRecorder.onClipListChanged();
        if (bindingRecorder != null && ProjectCompat.isMusicPaster(project)) {
            bindingRecorder.hide();
        }
        initFaceBeautyShape();
        initFilter();
        initPaster();
        initTopic();

        mSettingLayout = findViewById(R.id.taopai_record_video_setting_container);
        mSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSetting();
            }
        });
        // The settings binding and the self-timer radio group share one
        // TPRecordSettingsChangeListener, so both report to modelRecorder through it; initSettings
        // then checks the stored timer button.
        bindingSettings = new SettingsBinding(rootView, modelRecorder, mTPCameraInstance,mTaopaiParams);
        mRadioGroupSelfTimer = findViewById(R.id.radioGroup_recorder_self_timer);
        final TPRecordSettingsChangeListener settingsChangeListener = new TPRecordSettingsChangeListener(this,modelRecorder);
        mRadioGroupSelfTimer.setOnCheckedChangeListener(settingsChangeListener);
        bindingSettings.setOnCheckedChangeListener(settingsChangeListener);
        initSettings();

        mRotateCameraImg = findViewById(R.id.taopai_record_video_camera_rotate_img);
        mSettingImg = findViewById(R.id.taopai_record_video_setting_img);
        mRecordOKImg = findViewById(R.id.taopai_record_video_ok_img);

        final View recordButton = findViewById(R.id.hud);
        // toRecord with cancelTimer true switches the self-timer off first. When not recording and
        // the timer is on, a countdown starts and selfTimerCallback later calls toggleRecorder; in
        // every other case recording toggles at once. toStop always toggles.
        bindingRecordButton = new RecordButtonBinding(recordButton, modelRecorder, new RecordButtonBinding.RecordListener() {
            @Override
            public void toRecord(boolean cancelTimer) {
                long currentTime = System.currentTimeMillis();
                if (cancelTimer) {
                    bindingSelfTimer.setTimer(false);
                }
                if (!modelRecorder.isRecording() && modelRecorder.isSelfTimeOpen() && bindingSelfTimer != null) {
                    bindingSelfTimer.startSelfTimer();
                } else {
                    toggleRecorder();
                }
            }

            @Override
            public void toStop() {
                toggleRecorder();
            }
        });

        findViewById(R.id.v_add_local_video).setOnClickListener(this);

        // 时间进度
        bindingTimeline = new TimelineBinding(rootView, modelRecorder);
        // When the timeline hits its limit it calls onRecordLimitReached, which stops recording
        // and moves on to the editor.
        bindingTimeline.setOnRecordLimitReachedCallback(this::onRecordLimitReached);


        TextView filterNameTitle = (TextView) findViewById(R.id.taopai_filter_title_txt);
        mFilterNameTxt = (TextView) findViewById(R.id.taopai_filter_name_txt);
        // Without a front camera the rotate button is hidden and facing 0 is forced; otherwise the
        // model's lens facing is applied.
        if(!mTPCameraInstance.hasFrontFacingCamera()){
            mRotateCameraImg.setVisibility(View.GONE);
            mTPCameraInstance.setFacing(0);
        }else{
            mTPCameraInstance.setFacing(this.modelRecorder.getCameraLensFacing());
        }
        bindingSettings.onCameraCharaChanged();

        // Built from the timeline view and the clip manager; no reference to it is kept here.
        new TPRecorderTimeline(findViewById(R.id.taopai_record_video_timeline),mClipManager);

        // 显示模板引导视频
        final TaopaiParams.RecordingGuide guide = mTaopaiParams.getRecordingGuide();
        if (guide != null) {
            final int index = guide.index + 1;
            final String title = guide.title;
            final String description = guide.description;
            final float duration = guide.duration;
            player = findViewById(R.id.record_player);
            player.setVisibility(View.VISIBLE);
            player.setVideoPath(guide.path);
            player.setLoop(true);
            player.setMute(true);
            player.setShowPlayWhenComplete(false);
            player.start();

            templateTitle = (TextView)findViewById(R.id.tv_title);
            String content = getString(R.string.taopai_recorder_guide_title,index,title,duration);
            templateTitle.setText(content);
            templateTitle.setVisibility(View.VISIBLE);
            templateDesc = (TextView)findViewById(R.id.tv_desc);
            templateDesc.setText(description);
            templateDesc.setVisibility(View.VISIBLE);
        }
        initAddMusic();
        initShiftSpeedFeature();
        setViewListeners();

        // The self-timer binding is registered with the model and wired to selfTimerCallback,
        // which starts recording when the countdown ends. It is created after the record button,
        // whose toRecord checks it for null.
        bindingSelfTimer = new SelfTimerBinding(modelRecorder, rootView);
        modelRecorder.setSelfTimerBinding(bindingSelfTimer);
        bindingSelfTimer.setSelfTimerBindingCallback(selfTimerCallback);
        mUserSelfImageView = (ImageView)findViewById(R.id.taopai_record_self_imageview);
        if (mTaopaiParams.isUserProfileDisable()){
            mUserSelfImageView.setVisibility(View.GONE);
        }
        // The profile photo path comes from the session support and is drawn cropped to a circle;
        // tapping it goes through onClick, which logs in and opens the upload manager page.
        String imagePath = UserSessionSupport.getUserProfilePhoto(this,mTaopaiParams);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setCropCircle(true);
        ImageOptions imageOptions = builder.build();
        ImageSupport.setImageOptions(mUserSelfImageView,imageOptions);
        ImageSupport.setImageUrl(mUserSelfImageView,imagePath,imageOptions);
        mUserSelfImageView.setOnClickListener(this);

        View interactView = findViewById(android.R.id.content);
        // The tag binding is always created, while the tag list is requested only in material tag
        // mode; the reply goes to tagListModelListener, which stores the tags in the model.
        this.recordTagBinding = new RecordTagBinding(rootView,modelRecorder,mTaopaiParams);
        if (mTaopaiParams.isMaterialRecordTag()) {
            DataService.newInstance(this).getRecordMaterialTagList(tagListModelListener);
        }
    }

    /**
     * Clears the chosen flag on the previous entry, then loads the entry at position, applies it
     * to the model, marks it chosen and notifies the filter manager. The filter name layout shown
     * here is hidden again by the handler after a touch lift. Any exception, such as a bad
     * position, is printed and leaves the remaining steps undone.
     */
    public void updateCurrentFilter(FilterRes1 currentRes,int position){
        try {
            currentRes.choosed = false;
            currentRes = filterManger.getResArrayList().get(position);
            this.modelRecorder.setFilter(currentRes);
            currentRes.choosed = true;
            filterManger.onItemOnClick(currentRes, position);
            if(mFilterNameTxt != null) {
                findViewById(R.id.taopai_filter_name_layout).setVisibility(View.VISIBLE);
                mFilterNameTxt.setText(currentRes.name);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Reached through onVideoAspectRatioChanged when the model's ratio changes; it tracks the new
     * mode and then lays out the viewfinder again.
     */
    public void onSettingsCheckedChanged(int ratioMode) {
        RecordPageTracker.TRACKER.onVideoAspectRatioChanged(ratioMode);
        onVideoSizeChanged();
    }

    /**
     * A null bean clears the sticker, since nulls reach modelRecorder.setStickerRes. For a
     * non-null bean the unzipped sticker is parsed only to copy its action into bean.action, which
     * topicCallback later turns into a tip; a parse failure is logged, leaves the action as it
     * was, and the path is still applied. A bean with itemMainUrl also opens the goods dialog.
     */
    public void setStickerRes(PasterItemBean bean){
        File filePath = null;
        String cacheKey = null;
        String name = null;
        if(bean != null){
            filePath = bean.getPath();
            cacheKey = bean.getContentId();
            name = bean.getName();
            StickerDocument1 sticker = null;
            try {
                sticker = JsonParse.parseUzipedRes(filePath,false);
            } catch (Throwable e) {
                Log.fe(TAG,e,"failed to load sticker: %s",bean.tid);
            }
            if (sticker != null) {
                int action = StickerDocuments.getAction(sticker);
                bean.action = action;
            }
        }
        if(modelRecorder!=null){
            modelRecorder.setStickerRes(filePath,cacheKey,name);
        }
        if (bean != null) {
            String itemMainUrl = bean.itemMainUrl;
            if (itemMainUrl != null) {//说明该贴纸带有商品
                showGoodsDialog(bean);
            }
        }
    }

    /**
     * A null bean or material type "9" goes to setStickerRes, so null clears the sticker. Any
     * other bean only re-enables the speed entry and music button, unless the params switch them
     * off, and refreshes the recorder binding.
     */
    public void onPasterIntemUpdate(PasterItemBean bean){
        if (bean == null || "9".equals(bean.materialType)) {
            setStickerRes(bean);
        } else {
            // 打开禁用的按钮
            if (tvShiftSpeedEntry != null && !mTaopaiParams.isSpeedEntryOff()) {
                tvShiftSpeedEntry.setVisibility(View.VISIBLE);
            }
            if (imgAddMusic != null && !mTaopaiParams.recordMusicOff) {
                imgAddMusic.setEnabled(true);
            }
            if (bindingRecorder != null) {
                bindingRecorder.update();
            }
        }
    }

    /**
     * Registers the shared property callback on the sticker navigation so sticker changes reach
     * onStickerChanged.
     */
    public final void initPaster(){
        imgPasterEntry = findViewById(R.id.img_add_paster);
        imgPasterEntry.setEnabled(true);

        modelRecorder.getStickerCatalogNavigation().addOnPropertyChangedCallback(onPropertyChanged);

        imgPasterEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The paster panel is built on the first tap and reused after that; its dismiss
                // listener takes the recorder binding out of window mode.
                if (pasterManager == null){
                    View view = findViewById(R.id.pane_sticker);
                    pasterManager = new PasterManager(view, modelRecorder.getStickerCatalogNavigation(),mTaopaiParams);
                    pasterManager.setWindowDismissListener(new WindowDismissListener() {
                        @Override
                        public void windowDismiss() {
                            bindingRecorder.updateInWindowMode(false);
                        }
                    });
                }
                // showPaster is posted to the button's queue, so it runs after this click handler
                // has put the recorder binding into window mode.
                imgPasterEntry.post(new Runnable() {
                    @Override
                    public void run() {
                        pasterManager.showPaster();
                    }
                });
                bindingRecorder.updateInWindowMode(true);
            }
        });

    }

    /**
     * Copies the current beauty and shape data from the template manager into the model, along
     * with the enable flags from the params.
     */
    public final void initFaceBeautyShape(){
        BeautyData beautyData = faceTemplateManager.getCurrentBeauty();
        ShapeData shapeData = faceTemplateManager.getShapeData();

        this.modelRecorder.setFaceBeautifierEnable(this.mTaopaiParams.hasFaceBeautifier());
        this.modelRecorder.setFaceShaperEnable(this.mTaopaiParams.hasFaceReshaper());
        this.modelRecorder.setFaceShaper(shapeData);
        this.modelRecorder.setFaceBeautifier(beautyData);
    }

    /**
     * The filter entry is made invisible when the model reports it off, but keeps its listener.
     * Opening the filter window puts the recorder binding into window mode, and the dismiss
     * listener set here reverts it.
     */
    public final void initFilter(){
        tvShiftFilterEntry = (TextView)findViewById(R.id.taopai_recorder_filter_text);
        if(this.modelRecorder.isFilterEntryOff()){
           tvShiftFilterEntry.setVisibility(View.INVISIBLE);
        }
        beautyFilterManager.setWindowDismissListener(new WindowDismissListener() {
            @Override
            public void windowDismiss() {
                bindingRecorder.updateInWindowMode(false);
            }
        });
        tvShiftFilterEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beautyFilterManager.showFilter();
                bindingRecorder.updateInWindowMode(true);
                RecordPageTracker.TRACKER.filterEntryClicked();
            }
        });
    }
    public TopicMediaAction topicMediaAction;

    /**
     * For a topic material, progress is shown and the topic media is requested; every
     * topicCallback method dismisses that progress, on success and on failure.
     */
    public final void initTopic(){
        if(mTaopaiParams != null && mTaopaiParams.hasTopicMaterial()){
            showProgress(R.string.taopai_recorder_loading_template);
            topicMediaAction = component.getTopicMediaActionFactory().apply(topicCallback);
            topicMediaAction.requestTopicMedia(mTaopaiParams.materialId);
        }
    }

    /**
     * The speed manager is created here up front; the null check in the click handler rebuilds it
     * only if the field has been cleared.
     */
    public final void initShiftSpeedFeature(){

        tvShiftSpeedEntry = (TextView)findViewById(R.id.taopai_recorder_shift_speed_text);
        final View root = findViewById(R.id.rl_shift_speed_root);
        shiftSpeedManager = new ShiftSpeedManager(root, this.modelRecorder);
        if (mTaopaiParams.isSpeedEntryOff()) {
            tvShiftSpeedEntry.setVisibility(View.GONE);
        }
        tvShiftSpeedEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shiftSpeedManager == null){
                    shiftSpeedManager = new ShiftSpeedManager(root, modelRecorder);
                }
                shiftSpeedManager.show();
            }
        });
    }

    /**
     * Maps speed levels -2 to 2 onto five label strings; any other level leaves the label
     * unchanged. The timeline's record time is refreshed after each change.
     */
    public final void onVideoSpeedChanged(){
        final int speedLevel = this.modelRecorder.getVideoSpeedLevel();
        switch (speedLevel) {
            case -2:
                tvShiftSpeedEntry.setText(getString(R.string.tp_recorder_speed_slowest));
                break;
            case -1:
                tvShiftSpeedEntry.setText(getString(R.string.tp_recorder_speed_slow));
                break;
            case 0:
                tvShiftSpeedEntry.setText(getString(R.string.tp_recorder_speed_normal));
                break;
            case 1:
                tvShiftSpeedEntry.setText(getString(R.string.tp_recorder_speed_fast));
                break;
            case 2:
                tvShiftSpeedEntry.setText(getString(R.string.tp_recorder_speed_fastest));
                break;
        }
        if (this.bindingTimeline != null) {
            this.bindingTimeline.onRecordTimeChanged();
        }
    }

    /**
     * The camera flashlight follows the model's state, then the settings binding refreshes its
     * flashlight state.
     */
    public final void onFlashlightStateChanged() {
        if(mTPCameraInstance != null){
            boolean isFlashlight = this.modelRecorder.isFlashlightOn();
            this.mTPCameraInstance.setFlashlight(isFlashlight);
        }
        bindingSettings.onFlashlightStateChanged();
    }

    public final void onVideoAspectRatioChanged() {
        onSettingsCheckedChanged(modelRecorder.getVideoAspectRatioMode());
    }

    /**
     * Workflow type 1 limits the supported ratios and the ratio mode to 1 and opens the QNA page;
     * any other type restores the ratios from the params bitmask and clears qnaInfo and the topic
     * fields. The topic fields are set again when the QNA page returns under request code 259.
     */
    public final void onVideoWorkflowTypeChanged() {
        if (1 == modelRecorder.getWorkflowType()) {
            modelRecorder.setRatioSupported(TaopaiParams.getRatioSupported(1));
            modelRecorder.setVideoAspectRatioMode(1);
            jump2QAPage();
        } else {
            modelRecorder.setRatioSupported(TaopaiParams.getRatioSupported(mTaopaiParams.aspectRatioBitmask));
            qnaInfo = null;
            mTaopaiParams.topicId = null;
            mTaopaiParams.topicTitle = null;
            mTaopaiParams.topicType = 0;
        }
    }

    @Override
    public void tochangeQna() {
        jump2QAPage();
    }

    /**
     * Sends the current qnaInfo, which is null before the first pick, as qna_info; the page
     * answers under 259 in onActivityResult.
     */
    public final void jump2QAPage() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("qna_info", qnaInfo);

        ITPNavAdapter navigation = NavSupport.navigation(this);
        navigation.putExtra(bundle);
        navigation.forResult(259);
        navigation.start(PageUrlConstants.QNA_PAGE_URL);
    }

    /**
     * With an editable audio track in the project, the dialog opens on that track; otherwise it
     * opens with no music info. Both paths use the no_category name.
     */
    public final void initAddMusic(){
        imgAddMusic = findViewById(R.id.img_add_music);
        if(mTaopaiParams.recordMusicOff){
            imgAddMusic.setVisibility(View.INVISIBLE);
        }
        final Project project = this.session.getProject();
        imgAddMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordPageTracker.TRACKER.onAddMusic();
                if(ProjectCompat.hasEditableAudioTrack(project)){
                    showMusicDialog(project);
                }else{
                    showMusicDialog(null,"no_category");
                }
            }
        });
    }

    /**
     * Passes session data and params with the delete button hidden, under request code 257; the
     * returned selection is applied through resetClipList.
     */
    public final void startPreviewActivity() {
        Bundle bundle = new Bundle();

        session.fillSessionData(bundle);

        bundle.putBoolean("HIDE_DELETE_BUTTON",true);
        bundle.putSerializable("taopai_enter_param",mTaopaiParams);

        ITPNavAdapter navigation = NavSupport.navigation(this);
        navigation.putExtra(bundle);
        navigation.forResult(257);
        navigation.start(PageUrlConstants.LIVE_PREVIEW_PAGE_URL);
    }

    /**
     * Codes 258 (exit and storage dialogs), 3 (delete-clip dialog) and 260 (upload manager) are
     * handled before super and return. A result of -1 is RESULT_OK, so that answer to 258 exits
     * and to 3 deletes the last clip. Other codes reach super and then need a non-null intent with
     * RESULT_OK: 257 replaces the clip selection and 259 applies the QNA pick. Code 110 matches
     * none of the branches here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 258){
            if (-1 == resultCode){
                //点击了取消录制
                RecordPageTracker.TRACKER.onConfirmCancel();
                confirmExit();
            }
            return;
        }else if(requestCode == 3){
            if (-1 == resultCode){
                deleteLastClip();
                RecordPageTracker.TRACKER.onDeleteLastClip();
            }
            return;
        }else if (requestCode == 260){
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        if ( requestCode == 257) {
            int[] selection = LivePreviewActivity.getSelection(intent);
            resetClipList(selection);
        } else if (requestCode == 259){
            qnaInfo = TPQNAActivity.getSelectedInfo(intent);
            // A pick with a non-empty title sets the topic id, the title and topic type 6; a
            // missing or untitled pick resets the workflow type to 0 and clears the topic fields.
            if (qnaInfo != null && !TextUtils.isEmpty(qnaInfo.title)) {
                bindingRecorder.setQnaText(qnaInfo.title);
                mTaopaiParams.topicTitle = qnaInfo.title;
                mTaopaiParams.topicId = qnaInfo.id;
                mTaopaiParams.topicType = 6;
            } else {
                this.modelRecorder.setWorkflowType(0);
                bindingRecorder.update();
                mTaopaiParams.topicType = 0;
                mTaopaiParams.topicTitle = null;
                mTaopaiParams.topicId = null;
            }
        }
    }

    /**
     * Converts the project's audio track into music info so the dialog opens on the current track.
     */
    public final void showMusicDialog(Project project){
        MusicInfo musicInfo = ProjectCompat.toMusicInfo(ProjectCompat.getAudioTrack(project));
        showMusicDialog(musicInfo,"no_category");
    }

    public final void showMusicDialog(MusicInfo musicInfo,String categoryName){
        final Project project = this.session.getProject();
        TPMusicDialogFragment musicDialogFragment = new TPMusicDialogFragment();
        musicDialogFragment.show(getSupportFragmentManager(),"tp");
        // Preview music is muted while the dialog is open; the save callback unmutes it.
        this.modelRecorder.setMusicMutePreview(true);
        musicDialogFragment.setCategoryName(categoryName);

        Bundle bundle = new Bundle();
        bundle.putSerializable(TPMusicDialogFragment.TP_MUSIC_MUSIC_INFO,musicInfo);
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);
        musicDialogFragment.setArguments(bundle);


        // Music attribute times are divided by 1000, so in 2500, out 12000 and scroll 500 become
        // 2.5, 12.0 and 0.5. Without attributes the track is set from the info alone, and in both
        // cases the composition is told the project content changed.
        musicDialogFragment.registerTpMusicFragment(new TPMusicDialogFragment.TPMusicInterface() {
            @Override
            public void save(MusicInfo musicInfo,String tnsParams) {
                modelRecorder.setMusicMutePreview(false);
                if (musicInfo != null && musicInfo.musicAttr != null){
                    MusicInfo.MusicAttr musicAttr = musicInfo.musicAttr;
                    ProjectCompat.setAudioTrack(project,musicInfo,musicAttr.in/1000.0f,musicAttr.out /1000.0f,musicAttr.scroll/1000.0f);
                }else{
                    ProjectCompat.setAudioTrack(project,musicInfo);
                }
                compositor.getComposition().notifyContentChanged(project,16);
            }
        });
    }

    /**
     * One fragment instance is reused across calls with fresh arguments. Each show restarts the
     * five second timer, whose onFinish calls dismissGoodsDialog; exceptions during show are
     * printed and swallowed.
     */
    public final void showGoodsDialog(PasterItemBean bean){
        try {
            if (fragment == null) {
                fragment = new GoodsDialogFragment();
            }
            Bundle bundle = GoodsDialogFragment.newArguments(bean, mTaopaiParams.topicGoodsID);
            fragment.setArguments(bundle);
            fragment.show(getSupportFragmentManager(), "TP");
            if (timer != null) {
                timer.cancel();
                timer.start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void dismissGoodsDialog(){
        try {
            if (fragment != null && fragment.isVisible()){
                fragment.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Each of these views routes its click to onClick, which dispatches by view id.
     */
    public final void setViewListeners() {
        mDeleteLastClipCb.setOnClickListener(this);
        mRotateCameraImg.setOnClickListener(this);
        mRecordOKImg.setOnClickListener(this);
        mSettingImg.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    /**
     * Runs at most once per activity: isPlayerAnimated is set here and never cleared in this
     * class, and without a guide player nothing happens. It is called from toggleRecorder, so the
     * first record tap hides the guide texts and moves the player.
     */
    public final void doPlayerAnimation() {
        if (player == null || isPlayerAnimated){
            return;
        }
        isPlayerAnimated = true;

        templateDesc.setVisibility(View.INVISIBLE);
        templateTitle.setVisibility(View.INVISIBLE);
        final View parent = (View)player.getParent();
        animateView(parent);
    }

    /**
     * 视频窗口缩小并置于底部动画
     */
    public final void animateView(View target) {
        // Moves the player's parent down by screen height minus its window y, minus 5/4 of its
        // height, plus the status bar height, over 300 ms. Example: screen 1920, y 200, height 400
        // and status bar 60 give 1920 - 200 - 500 + 60 = 1280. The height term uses integer
        // division.
        int[] position = new int[2];
        target.getLocationInWindow(position);
        float translationY = TPViewUtil.getPortraitScreenHeight(this) - position[1] - target.getHeight() * 5 / 4 + TPViewUtil.getStatusBarHeight(this);
        animator = ObjectAnimator.ofFloat(target, "translationY",
                target.getTranslationY(), translationY).setDuration(300);

        // Width and height are captured before the animation starts so each update scales from the
        // original size; at fraction 1 the player is 63 percent of it, e.g. a width of 600 becomes
        // 600 - 222 = 378.
        int w = player.getWidth();
        int h = player.getHeight();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = animation.getAnimatedFraction();
                Log.d(TAG, "onAnimationUpdate: " + cVal+",w="+w+",h="+h);
                ViewGroup.LayoutParams params = player.getLayoutParams();
                params.width = w - (int) (w * cVal * 0.37); //缩小比率
                params.height = h - (int) (h * cVal * 0.37);
                player.setLayoutParams(params);
            }
        });
        animator.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(v.getId() == R.id.taopai_record_video_camera_rotate_img) {
            toggleCamera();
        }else if(v.getId() == R.id.btn_back){
            processBack();
        }
        else if (v.getId() == R.id.taopai_recorder_video_delete_last_clip_cb) {
            clickDeleteLastClip();
        } else if (v.getId() == R.id.taopai_record_video_ok_img) {
            recordComplete();
        } else if (id == R.id.v_add_local_video) {
            openPickLocalVideoActivity();
            RecordPageTracker.TRACKER.onImportVideo();
        } else if (id == R.id.taopai_record_video_setting_img) {
            toggleSetting();
        } else if (id == R.id.taopai_record_self_imageview) {//个人信息
            // Tapping the profile image asks the login adapter to log in when one is set, then
            // opens the upload manager page with force_back set under request code 260, which
            // onActivityResult returns from without action.
            ITPLoginAdapter loginAdapter = TPAdapterInstance.mLoginAdapter;
            if (loginAdapter != null){
                loginAdapter.login();
            }
            RecordPageTracker.onAccountLog();

            Bundle extras2 = new Bundle();
            extras2.putBoolean("force_back",true);
            extras2.putSerializable("taopai_enter_param",mTaopaiParams);
            extras2.putBoolean("taopai-is-workflow",false);
            ITPNavAdapter navigation2 = NavSupport.navigation(this);
            navigation2.forResult(260);
            navigation2.putExtra(extras2);
            navigation2.start(PageUrlConstants.UPLOAD_MANAGER_PAGE_URL);
        }
    }

    /**
     * Opens the local video picker marked as coming from this page, under request code 110; no
     * branch in onActivityResult matches 110, so only super sees the result.
     */
    public final void openPickLocalVideoActivity() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_record_page", true);
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);

        ITPNavAdapter navigation = NavSupport.navigation(this);
        navigation.forResult(110);
        navigation.putExtra(bundle);
        navigation.start(PageUrlConstants.PICK_VIDEO_PAGE_URL);
    }

    /**
     * The timer choice is saved before each toggle. The record controls and the settings panel
     * then swap visibility; onKeyDown closes the panel the same way.
     */
    public final void toggleSetting() {
        if(mSettingLayout == null){
            mSettingLayout = findViewById(R.id.taopai_record_video_setting_container);
        }
        if (mSettingLayout == null) return;
        savaCheckState();
        if(mSettingLayout.isShown()){
            mRecordControllLayout.setVisibility(View.VISIBLE);
            mSettingLayout.setVisibility(View.GONE);
        }else{
            mRecordControllLayout.setVisibility(View.GONE);
            mSettingLayout.setVisibility(View.VISIBLE);
            RecordPageTracker.TRACKER.onShowSettings();
        }
    }

    /**
     * Every record toggle first runs the one-time guide player animation.
     */
    public void toggleRecorder() {
        doPlayerAnimation();
        toggleRecord();
    }

    /**
     * Starting needs a recorder object; stopping goes through stopRecord whatever the recorder's
     * state.
     */
    public final void toggleRecord(){
        if (!modelRecorder.isRecording()) {
            if(this.mTPMediaRecorder == null){
                return;
            }
            startRecord();
        } else {
            stopRecord();
        }
    }

    /**
     * Called by the timeline limit and from stopRecord when the clip count or jump time is
     * reached. Stops recording, finishes the session through recordComplete, then tells the record
     * button.
     */
    public final void onRecordLimitReached() {
        // 停止当前的录制
        stopRecord();
        // 启动视频合成
        recordComplete();
        this.bindingRecordButton.onRecordLimitReached();
    }

    /**
     * True from recordComplete until onRecordComplete ends or fails; it blocks repeat finish
     * requests and makes recorder completion events count only while set. Declared volatile so a
     * write on one thread is seen on another, and the failure path resets it through UIPoster.
     */
    public volatile boolean mMergeVideoing ;

    /**
     * 将选中的视频合成为一个视频
     */
    public final void recordComplete() {
        // Exits with a monitor report when there are no clips or a merge is already running.
        // Otherwise it marks the merge and shows progress; with an idle recorder it checks the
        // clips at once, and with a busy one it waits for the recorder's completion callback to
        // call onRecordComplete.
        Log.e(TAG, "recordComplete");
        if (mClipManager != null && mClipManager.isEmpty() || mClipManager.getClipList() == null || mClipManager.getClipList().size() == 0 || mMergeVideoing){
            TPAppMonitorUtil.commitVideoImprotFail("", "4","recordComplete but video info error");
            TPLogUtils.e("recordComplete but video info error");
            return;
        }
        mMergeVideoing = true;
        showProgress();
        if(!this.modelRecorder.isRecorderBusy()){
            onRecordComplete(null);
        }else{
            Log.e(TAG, "mTPMediaRecorder is starting");
        }
    }

    /**
     * Runs only while a merge is marked. Each clip needs a non-empty path that TPVideoUtil can
     * read; the first bad clip is tracked, a toast is shown and progress and the flag are reset
     * through UIPoster. When every clip passes, the editor opens, the completion is tracked and
     * the flag is cleared.
     */
    public final void onRecordComplete(ExportSession recorder) {
        if(!mMergeVideoing  || mClipManager == null){
            return;
        }
        Project project= this.session.getProject();
        for (TPVideoBean video : mClipManager.getClipList()) {
            if (!TextUtils.isEmpty(video.videoFile)&& TPVideoUtil.videoIsReadable(video.videoFile)) {
            }else{
                RecordPageTracker.TRACKER.onCorruptedMediaFile(video);
                ToastUtil.toastShow(this, getResources().getString(R.string.taopai_recorder_videofile_fail));
                UIPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        mMergeVideoing = false;
                    }
                });
                return;
            }
        }
        this.openEditActivity();
        RecordPageTracker.TRACKER.onRecordComplete(mClipManager,project,mTaopaiParams);
        dismissProgress();
        mMergeVideoing = false;
    }

    /**
     * The model's settings are written into the project before the session data goes into the
     * bundle; the editor page address comes from the params and its result uses request code 110.
     */
    public void openEditActivity(){
        Project project = this.session.getProject();
        this.modelRecorder.commitToProject(project);
        String editorUrl = mTaopaiParams.getPostRecordingPageUrl();

        Bundle bundle = new Bundle();
        this.session.fillSessionData(bundle);
        bundle.putSerializable("taopai_enter_param",mTaopaiParams);

        ITPNavAdapter navigation = NavSupport.navigation(this);
        navigation.forResult(110);
        navigation.putExtra(bundle);
        navigation.start(editorUrl);
    }

    /**
     * The rotate button stops taking clicks until onConfigure runs for the new camera and
     * re-enables it, so repeated taps are ignored meanwhile. The model flips its facing first and
     * the camera client follows the model's value.
     */
    public final void toggleCamera() {
        bindingRecordButton.onSwitchCamera();

        mRotateCameraImg.setClickable(false);
        // 同步大家的状态为当前目的状态
        this.modelRecorder.switchCameraLensFacing();
        this.mTPCameraInstance.setFacing(this.modelRecorder.getCameraLensFacing());
        this.bindingSettings.onCameraChanged();
        RecordPageTracker.TRACKER.onSwitchCamera(this.modelRecorder.getCameraLensFacing());
    }

    /**
     * The finish and delete controls appear only when at least one clip exists.
     */
    public final void showIcon(){
        if(!mClipManager.isEmpty()){
            mRecordOKImg.setVisibility(View.VISIBLE);
            mDeleteLastClipCb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the finish and delete controls and clears the last-clip selection when a recording
     * starts; stopRecord re-enables the delete box and showIcon brings the controls back.
     */
    public final void resetRecordState() {
        mRecordOKImg.setVisibility(View.INVISIBLE);
        mDeleteLastClipCb.setVisibility(View.INVISIBLE);
        mDeleteLastClipCb.setChecked(false);
        mDeleteLastClipCb.setEnabled(false);
        mClipManager.setLastClipSelected(false);
        this.bindingSettings.onRecorderStateChange();
    }

    /**
     * Checks, in order, the model's pre-start check, a missing tag in material tag mode, and the
     * clip limits. When max duration, jump time or clip count is reached, it shows the matching
     * toast and goes to recordComplete instead of recording.
     */
    public void startRecord() {
        if(!modelRecorder.beforeStartRecord()){
            return;
        }
        if (this.mTaopaiParams.isMaterialRecordTag() && this.modelRecorder.isMissingTag()) {
            ToastUtil.toastShow(this, R.string.tp_record_tag_select_tips);
            return;
        }
        // 如果媒体编码对象还没有创建好，或者未正常配置
        if(mTPMediaRecorder == null || mClipManager == null){
            Log.e(TAG, "media recorder not initialized");
        }
        // 打个点
        RecordPageTracker.TRACKER.onRecordStart(mTaopaiParams);

        if(mClipManager.isMaxDurationReached() || mClipManager.isReachJumpTime() || mClipManager.isMaxClipNumsReached() ){
            if(mClipManager.isReachJumpTime()){
                // getMinClipRecordTime is in milliseconds; e.g. 3000 is shown as 3.0 in the toast.
                float minClipTime = mClipManager.getMinClipRecordTime() / 1000f;
                ToastUtil.toastShow(this,R.string.taopai_recorder_video_remain_time_limit,minClipTime);
            }
            if(mClipManager.isMaxClipNumsReached()){
                ToastUtil.toastShow(this, getResources().getString(R.string.taopai_recorder_video_clip_number_limit));
            }
            recordComplete();
            return ;
        }
        Project project = this.session.getProject();
        boolean success = modelRecorder.startRecording();
        if (!success) {
            Log.e(TAG, "failed to start recording");
            return;
        }
        // After a successful start, the bindings refresh, the controls reset and the record button
        // and timeline enter recording state.
        bindingRecorder.update();
        this.bindingSettings.update();
        this.recordTagBinding.onTagListChanged();

        // 界面取舍
        resetRecordState();
        bindingRecordButton.onRecordStart();
        bindingTimeline.onRecordStart();
        // Paster music starts from the total length already recorded, e.g. clips totalling 4200 ms
        // give an in-point of 4200.
        pasterMusicManager.setInPointMillis(mClipManager.getDuration());
        pasterMusicManager.recordStart();
    }

    /**
     * Returns at once when nothing is recording, which lets onPause, confirmExit and
     * onRecordLimitReached call it freely.
     */
    public void stopRecord() {
        if(!this.modelRecorder.isRecording()){
            return;
        }
        mDeleteLastClipCb.setEnabled(true);
        boolean mColseResource;
        // Whether the last clip is below the minimum is read before onRecordPaused. A short clip
        // is deleted with a toast unless max duration is reached, and that clip is also left out
        // of stop tracking.
        mColseResource = mClipManager.isLastClipMinTime();
        this.mClipManager.onRecordPaused();

        if (mColseResource && !mClipManager.isMaxDurationReached()) {//片段过短时弹出toast提示并删除
            float duration = mClipManager.getMinClipRecordDuration();
            ToastUtil.toastShow(this, R.string.taopai_recorder_video_time_limit, duration);
            deleteLastClip();
        }
        bindingTimeline.onRecordStop();

        this.modelRecorder.stopRecording();
        showIcon();
        this.bindingRecorder.update();
        this.bindingSettings.update();
        this.recordTagBinding.onTagListChanged();

        bindingRecordButton.onRecordStop();

        if (mColseResource && !mClipManager.isMaxDurationReached()) {
            // 没有必要上传了
        } else {
            RecordPageTracker.TRACKER.onRecordStop(mClipManager,mTaopaiParams);
        }
        bindingRecorder.onClipListChanged();
        Project project = session.getProject();
        if (bindingRecorder != null && ProjectCompat.isMusicPaster(project)) {
            bindingRecorder.hide();
        }

        if(pasterMusicManager!=null){
            pasterMusicManager.recordStop();
        }
        // Reaching the clip count or jump time after this stop ends the session through
        // onRecordLimitReached.
        if (mClipManager.isMaxClipNumsReached() || mClipManager.isReachJumpTime()){
           onRecordLimitReached();
        }
    }

    /**
     * Resolves only the TaopaiParams key, to this activity's params; the object argument is not
     * used and other keys give null.
     */
    @Override
    public <T> T locate(Activity object, Class<T> key) {
        if (TaopaiParams.class == key) {
            return key.cast(mTaopaiParams);
        }
        return null;
    }

    public RecordTagBinding recordTagBinding;

    /**
     * Answers the topic request started in initTopic; each method first dismisses the progress
     * shown there.
     */
    public final TopicMediaAction.TopicCallback topicCallback = new TopicMediaAction.TopicCallback() {

        @Override
        public void onFacePasterSucess(PasterItemBean bean) {
            dismissProgress();
            // A non-empty action tip for the sticker's action replaces the filter name text before
            // the sticker is applied and stored as the topic sticker.
            if(mFilterNameTxt != null){
                String tips = StickerUsageBinding.getActionTips(getResources(),bean.action);
                if (!TextUtils.isEmpty(tips)) {
                    mFilterNameTxt.setText(tips);
                }
            }
            onPasterIntemUpdate(bean);
            modelRecorder.setTopicSticker(bean);
        }

        @Override
        public void onMusicSucess(MusicInfo musicInfo) {
            dismissProgress();
            // 承载当前的项目
            Project project = session.getProject();
            ProjectCompat.setAudioTrack(project,musicInfo);
        }

        @Override
        public void templateParseReady(RecordTemplateParser.TemplateModel model) {
            // Applies the template's record settings: switches camera when the facing differs,
            // sets speed and self-timer, copies the audio, paster and rate feature switches into
            // the params, passes the attributes to the model and shows or hides the speed entry by
            // rateOff. The audio track and paster are applied even when recordAttr is null, and a
            // null paster bean clears the sticker through onPasterIntemUpdate.
            dismissProgress();
            MLTDocumentElement.RecordAttr recordAttr = model.recordAttr;
            if (recordAttr != null) {
                if (recordAttr.getLensFacing() != modelRecorder.getCameraLensFacing()) {
                    toggleCamera();
                }
                shiftSpeedManager.setSpeedLevel(recordAttr.getSpeedLevel());
                bindingSelfTimer.setTimer(recordAttr.countDownOpen());
                if(recordAttr.audio != null){
                    mTaopaiParams.recordMusicOff = recordAttr.audio.featureOff;
                }
                if(recordAttr.paster != null){
                    mTaopaiParams.pasterEntryOff = recordAttr.paster.featureOff;
                }
                if(recordAttr.rate != null){
                    mTaopaiParams.rateOff = recordAttr.rate.featureOff;
                }
                modelRecorder.setOptions(recordAttr);
                bindingRecorder.update();
                int rateVisible = mTaopaiParams.rateOff ? View.GONE : View.VISIBLE;
                tvShiftSpeedEntry.setVisibility(rateVisible);
            }
            ProjectCompat.setAudioTrack(session.getProject(), model.audioTrack);
            onPasterIntemUpdate(model.pasterItemBean);
        }

        @Override
        public void templateParseFail(String msg) {
            dismissProgress();
            ToastUtil.toastShow(TPRecordVideoActivity.this, msg);
        }
    };

    /**
     * Goods dialog lifetime: 5000 ms in total, ticking every 1000 ms.
     */
    private static final long MILLIS_TOTAL_TIME = 5 * 1000L;// 总时间
    private static final long MILLIS_PER_INTERVAL = 1000;// 改变的时间间隔

    /**
     * Ticks do nothing; onFinish dismisses the goods dialog. showGoodsDialog cancels and restarts
     * the timer on every show, so the dialog closes five seconds after the latest one.
     */
    public CountDownTimer timer = new CountDownTimer(MILLIS_TOTAL_TIME, MILLIS_PER_INTERVAL) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            dismissGoodsDialog();
        }
    };

    public final SelfTimerBinding.SelfTimerBindingCallback selfTimerCallback = new SelfTimerBinding.SelfTimerBindingCallback() {

        // Fires when the self-timer countdown ends and starts recording through the same path as a
        // record tap.
        @Override
        public void onSelfTimerReady() {
            // 计时结束，自动开始录制视频
            toggleRecorder();
        }
    };

    /**
     * The stored needTimer value is a view id inside the self-timer group. With nothing stored,
     * the two lookups get the open and stop buttons and the stop button is checked; with a stored
     * id, both lookups get that same button and it is checked. Errors are printed and ignored.
     */
    public final void initSettings() {
        try {
            Log.e(TAG, "initSettings sucess");
            SharedPreferences checkState = getSharedPreferences("CHECKED_SETTINGS", 0);
            if (checkState == null) return;
                RadioButton mSelfTimeOpen = (RadioButton) mRadioGroupSelfTimer.findViewById(checkState.getInt("needTimer", R.id.radioButton_open_self_timer));
                mSelfTimeClose = (RadioButton) mRadioGroupSelfTimer.findViewById(checkState.getInt("needTimer",R.id.radioButton_stop_self_timer));
                if(mSelfTimeClose != null){
                    mSelfTimeClose.setChecked(true);
                }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final void clickDeleteLastClip() {
        showCheckBackDialog();
    }

    /**
     * Confirmation dialog under request code 3; onActivityResult deletes the last clip on
     * RESULT_OK. showAllowingStateLoss lets it show even after state has been saved.
     */
    public final void showCheckBackDialog() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setMessage(R.string.taopai_delete_last_clip_query);
        builder.setPositiveButton(R.string.taopai_delete_last_confirm);
        builder.setNegativeButton(R.string.taopai_delete_last_cancel);

        builder.setCanceledOnTouchOutside(true);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

        AlertDialogFragment dialogFragment = builder.get(this, 3);
        dialogFragment.showAllowingStateLoss(getSupportFragmentManager(),null);
    }

    /**
     * Removes the newest clip, then refreshes the timeline's time and the clip-dependent views.
     */
    public final void deleteLastClip() {
        // 获取当前项目
        final Project project = session.getProject();
        mClipManager.removeLastClip();
        bindingTimeline.onRecordTimeChanged();
        onClipListChanged();
    }

    /**
     * Applies the selection returned by the preview page to the clip list, then refreshes the same
     * way as a deletion.
     */
    public final void resetClipList(int[] selection) {
        mClipManager.setSelection(selection);
        bindingTimeline.onRecordTimeChanged();
        onClipListChanged();
    }

    /**
     * Refreshes views after any clip change. When no clips remain, the finish and delete controls
     * hide and the filter, music, speed and paster entries come back unless the params or a music
     * paster keep them off; otherwise the finish control shows.
     */
    public final void onClipListChanged() {
        final Project project = session.getProject();
        bindingRecorder.onClipListChanged();
        this.bindingSettings.update();

        if (bindingRecorder != null && ProjectCompat.isMusicPaster(project)) {
            bindingRecorder.hide();
        }
        if(mClipManager.isEmpty()){
            this.mDeleteLastClipCb.setVisibility(View.INVISIBLE);
            this.mRecordOKImg.setVisibility(View.INVISIBLE);
            if (this.tvShiftFilterEntry != null && !this.modelRecorder.isFilterEntryOff()) {
                this.tvShiftFilterEntry.setVisibility(View.VISIBLE);
            }
        }else{
            this.mRecordOKImg.setVisibility(View.VISIBLE);
        }

        bindingRecordButton.onClipListChanged();

        if (mClipManager != null && mClipManager.isEmpty()) {
            if (imgAddMusic != null && !mTaopaiParams.recordMusicOff && !ProjectCompat.isMusicPaster(project)) {
                imgAddMusic.setEnabled(true);
            }
            if (tvShiftSpeedEntry != null && !mTaopaiParams.isSpeedEntryOff() && !ProjectCompat.isMusicPaster(project)) {
                tvShiftSpeedEntry.setVisibility(View.VISIBLE);
            }
            if (imgPasterEntry != null && !mTaopaiParams.pasterEntryOff) {
                imgPasterEntry.setVisibility(View.VISIBLE);
                imgPasterEntry.setEnabled(true);
            }
            if (tvShiftFilterEntry != null) {
                tvShiftFilterEntry.setEnabled(true);
            }
            if (bindingRecorder != null && !ProjectCompat.isMusicPaster(project)) {
                bindingRecorder.update();
            }
            if (recordTagBinding != null) {
                recordTagBinding.onTagListChanged();
            }
        }
    }



    /**
     * Broadcasts camera open errors inside the app: type 1 when the exception message contains
     * "permission", 0 otherwise, so a message such as "no permission" gives 1.
     */
    @Override
    public void onError(CameraController client,int errorCode, Exception e) {
        Intent intent = new Intent("CameraController.BROADCAST_ACTION_OPEN_CAMERA_ERROR");
        int type;
        String message = e.getMessage();
        if(!TextUtils.isEmpty(message) && message.contains("permission")){
            type = 1;
        }else{
            type = 0;
        }
        intent.putExtra("CameraController.TYPE_OPEN_CAMERA_ERROR_TYPE",type);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onStop(CameraController client) {

    }

    /**
     * Each camera open checks free storage before recording can begin.
     */
    @Override
    public void onOpen(CameraController client) {
        Log.d(TAG,"TPRecord onOpen");
        checkStorageAvailable();
    }

    /**
     * With the preview size known, the surface is fixed to it, the mask is shown, the compositor
     * and model take the size and the viewfinder is laid out again. The rotate button disabled by
     * toggleCamera becomes clickable here.
     */
    @Override
    public void onConfigure(CameraController client){
        int targetWidth = client.getPreviewDisplayWidth();
        int targetHeight = client.getPreviewDisplayHeight();
        cameraPreviewView.getHolder().setFixedSize(targetWidth, targetHeight);
        findViewById(R.id.taopai_record_video_mask_view).setVisibility(View.VISIBLE);
        bindingSettings.onCameraCharaChanged();
        compositor.setVideoFrame(targetWidth,targetHeight);
        modelRecorder.setInputVideo(targetWidth,targetHeight );
        onVideoSizeChanged();
        mRotateCameraImg.setClickable(true);
        bindingRecordButton.onCameraConfigure();
    }

    @Override
    public void onPreviewStart(CameraController client) {
        this.bindingCameraOverlay.focusInCenter();
    }

    /**
     * Compares free megabytes with a threshold from remote configuration; at or below it, a dialog
     * that an outside touch cannot dismiss appears under 258, and its RESULT_OK answer ends in
     * confirmExit. Example: 300 MB free against a 500 MB threshold shows the dialog.
     */
    public final void checkStorageAvailable() {
        OrangeConfig config = OrangeConfig.getInstance();
        if (FileUtil.megabytesAvailable() <= OrangeUtil.getVideoAvailableSize(config)) {
            final int REQUEST_CODE = 258;
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
            builder.setTitleRes(R.string.taopai_storage_aviable_title);
            builder.setMessage(R.string.taopai_storage_aviable_detail);
            builder.setPositiveButton(R.string.taopai_storage_aviable_cancel);
            builder.setNegativeButton(R.string.taopai_storage_aviable_confim);

            builder.setCanceledOnTouchOutside(false);
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

            AlertDialogFragment dialogFragment = builder.get(this, REQUEST_CODE);
            dialogFragment.showAllowingStateLoss(getSupportFragmentManager(),null);
        }
    }

    /**
     * Picks the top padding slot by aspect mode: 1 uses slot 3, 2 slot 1, 4 slot 2 and 8 slot 0,
     * and any other mode uses 0. Height over width above 1.5 fills the area, otherwise it is
     * centered: 1920 by 1080 gives 1.78 and fills, 1080 by 1080 gives 1.0 and centers. In float
     * division a zero width with non-zero height gives infinity and fills, while 0 by 0 gives NaN
     * and centers.
     */
    public final void onVideoSizeChanged() {
        int previewWidth = modelRecorder.getPreviewDisplayWidth();
        int previewHeight = modelRecorder.getPreviewDisplayHeight();
        int targetWidth = modelRecorder.getViewfinderWidth();
        int targetHeight = modelRecorder.getViewfinderHeight();
        int ratio = modelRecorder.getVideoAspectRatioMode();
        int top = 0;
        switch (ratio) {
            case 1:
                top = mRatioPadding[3];
                break;
            case 2:
                top = mRatioPadding[1];
                break;
            case 4:
                top = mRatioPadding[2];
                break;
            case 8:
                top = mRatioPadding[0];
                break;
        }
        this.bindingCameraArea.setContentArea(targetWidth, targetHeight, previewWidth, previewHeight, top);
        float aspectRatio = (float)targetHeight/(float)targetWidth;
        if(aspectRatio>1.5F){
            this.bindingCameraArea.setGravity(Gravity.FILL);
        }else{
            this.bindingCameraArea.setGravity(Gravity.CENTER);
        }
        this.bindingRecorder.update();
    }

    /**
     * Returns after super when supported is false. Otherwise restarts the compositor, camera,
     * model, flashlight state, guide player and orientation listener, the last only when it can
     * detect orientation; any exception is logged so resume itself does not fail.
     */
    @Override
    public void onResume(){
        super.onResume();
        try {
           if(!supported) return;
            if(this.compositor!=null){
                this.compositor.onResume();
            }
            if(this.mTPCameraInstance !=null)this.mTPCameraInstance.start();
            this.modelRecorder.onResume();
            this.bindingSettings.onFlashlightStateChanged();
            RecordPageTracker.TRACKER.onActivityResume(this,mTaopaiParams);
            if (null != this.player){
                this.player.resume();
            }
            if (screenOrientationListener != null && screenOrientationListener.canDetectOrientation()){
                screenOrientationListener.enable();
            }
        }catch (Exception e){
            Log.e(TAG, "onResume", e);
        }
    }

    /**
     * The orientation listener is disabled before super, even when supported is false. The rest
     * runs after super: the self-timer pauses, stopRecord runs before the camera stops, then the
     * model and compositor pause, paster music stops and the guide player pauses.
     */
    @Override
    public void onPause(){
        if(this.screenOrientationListener !=null){
            this.screenOrientationListener.disable();
        }
        super.onPause();
        Log.e(TAG, "onPause");
        if(!this.supported) return;
        if(this.bindingRecorder!=null){
            bindingSelfTimer.onPause();
        }
        this.stopRecord();
        if(mTPCameraInstance != null){
            this.mTPCameraInstance.stop();
        }
        this.modelRecorder.onPause();
        if(this.compositor!=null){
            this.compositor.onPause();
        }
        if(pasterMusicManager!=null){
            pasterMusicManager.recordStop();
        }
        RecordPageTracker.TRACKER.onActivityPause(this);
        if (null != player){
            player.pause();
        }
    }

    /**
     * Wraps the base context so audio service lookups return the application context's service
     * instead of one obtained through this activity; every other service goes to the wrapped
     * context.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        ContextWrapper baseContext = new ContextWrapper(newBase)
        {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)){
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        };
        super.attachBaseContext(baseContext);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Releases in order: pending handler messages, paster panel, Camera3 extension, guide player,
     * record button, animator, model, recorder, UI poster, topic action, compositor and paster
     * music. Fields are nulled where later code checks them for null.
     */
    @Override
    public void onDestroy(){
        Log.e(TAG, "onDestroy");

        if(this.handler != null){
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        if (pasterManager != null){
           pasterManager.destroy();
        }
        if (visionExtension != null){
            visionExtension.close();
            visionExtension = null;
        }
        if (player != null ){
            player.release();
            player = null;
        }
        if (bindingRecordButton != null){
            bindingRecordButton.onDestroy();
        }

        if (null != animator){
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        if(this.modelRecorder!=null){
            this.modelRecorder.onDestroy();
        }
        if(mTPMediaRecorder != null){
            mTPMediaRecorder.close();
        }
        UIPoster.destory();

        if(topicMediaAction != null){
            topicMediaAction.destory();
        }
        if(this.fragment!=null){
            this.fragment = null;
        }
        if (this.compositor!=null){
            this.compositor.close();
        }
        if(this.pasterMusicManager != null){
            this.pasterMusicManager.release();
            this.pasterMusicManager = null;
        }
        super.onDestroy();
    }

    /**
     * Stores the self-timer group's tag as needTimer for initSettings. The tag must be an Integer;
     * a null or other tag throws, the catch prints it and nothing is committed.
     */
    public final void savaCheckState() {
        try {
            SharedPreferences preferences = getSharedPreferences("CHECKED_SETTINGS", 0);
            SharedPreferences.Editor editor = preferences.edit();
            if (mRadioGroupSelfTimer != null) {
                editor.putInt("needTimer", (int) mRadioGroupSelfTimer.getTag());
            }
            editor.commit();
            TPLogUtils.info("savaCheckState success");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Audio configuration failures show a toast and a report only when no permission request is
     * pending, as flagged in init.
     */
    public final void onConfigureFailed(MediaSource device,MediaFormat format, Throwable e){
        if(!this.modelRecorder.isRequestingPermission()){//这个地方走的时候应该上报,除了权限原因之外
            ToastUtil.toastShow(this, R.string.taopai_recorder_audio_fail);
            RecordPageTracker.TRACKER.onAudioRecordConfigureFailed(format,e);
        }
    }
    /**
     * The model sees the permission result first, then the permission helper and super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (modelRecorder != null){
            modelRecorder.onRequestPermissionsResult(TPRecordVideoActivity.this);
        }
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Stops any recording, resets the project and closes; reached from a RESULT_OK answer to the
     * exit or storage dialogs.
     */
    public final void confirmExit() {
        stopRecord();
        final Project project = session.getProject();
        ProjectCompat.reset(project);
        finish();
    }

    /**
     * Asks to confirm leaving; an outside touch cannot dismiss the dialog, and its answer returns
     * under 258.
     */
    public void processBack(){
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setMessage(R.string.taopai_recorder_dlg_record_quit_message);
        builder.setPositiveButton(R.string.taopai_recorder_dlg_record_quit_confirm);
        builder.setNegativeButton(R.string.taopai_cancel);
        builder.setCanceledOnTouchOutside(false);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

        AlertDialogFragment dialogFragment = builder.get(this,258);
        dialogFragment.showAllowingStateLoss(getSupportFragmentManager(),null);
    }

    /**
     * Key code 4 is the platform back key. When supported, it closes the settings panel if shown
     * and otherwise asks to confirm leaving, consuming the key in both cases; other keys and the
     * unsupported state go to super.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent) {
        if (i == 4 && supported) {
            if (mSettingLayout != null && mSettingLayout.isShown()){
                mRecordControllLayout.setVisibility(View.VISIBLE);
                mSettingLayout.setVisibility(View.GONE);
            }else {
                processBack();
            }
            return true;
        } else {
            return super.onKeyDown(i, keyevent);
        }
    }

    /**
     * When loadMusic gives no Single, no progress is shown; otherwise the progress is dismissed on
     * success and on error alike.
     */
    public final void downLoadMp3File(){
        Single<File> fileSingle= this.modelRecorder.loadMusic();
        if(fileSingle!=null){
            showProgress(R.string.taopai_recorder_loading_music);
            fileSingle.subscribe((file,error)->dismissProgress());
        }
    }
    // ViewModel相关的属性改变
    public final void onStickerChanged() {
        // Reads the current sticker from the catalog navigation and applies it; a selection with
        // an item id is also tracked.
        PasterItemBean itemBean = this.modelRecorder.getStickerCatalogNavigation().getCurrentMetadata();
        onPasterIntemUpdate(itemBean);
        if (itemBean != null && itemBean.itemId != null){
            RecordPageTracker.TRACKER.onEmojiItemSelected(itemBean.tid,itemBean.itemId,mTaopaiParams);
        }
    }

    /**
     * Routes property ids to handlers: 15 sticker, 22 flashlight, 18 aspect ratio, 21 workflow
     * type, 19 active tag, 20 tag list and 16 speed. Other ids are ignored. Both modelRecorder and
     * the sticker navigation deliver here.
     */
    public final Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            switch (propertyId) {
                case 15:
                    TPRecordVideoActivity.this.onStickerChanged();
                    break;
                case 22:
                    TPRecordVideoActivity.this.onFlashlightStateChanged();
                    break;
                case 18:
                    // 切换画幅
                    TPRecordVideoActivity.this.onVideoAspectRatioChanged();
                    break;
                case 21:
                    TPRecordVideoActivity.this.onVideoWorkflowTypeChanged();
                    break;
                case 19:
                    TPRecordVideoActivity.this.recordTagBinding.onActiveTagChanged();
                    break;
                case 20:
                    TPRecordVideoActivity.this.recordTagBinding.onTagListChanged();
                    break;
                case 16:
                    TPRecordVideoActivity.this.onVideoSpeedChanged();
                    break;
            }
        }
    };

    /**
     * System failures go to onFailure, which does nothing. A null model or an empty result is
     * ignored; a non-empty list is tracked as exposed and stored in the model.
     */
    public final MtopRequestListener<TagListModel> tagListModelListener = new MtopRequestListener<TagListModel>() {
        @Override
        public void onSystemFailure(MtopResponse mtopResponse) {
            onFailure(mtopResponse);
        }

        @Override
        public void onSuccess(TagListModel tagListModel) {
            if (tagListModel == null) {
                return;
            }
            final ArrayList<TagInfo> result = tagListModel.result;
            if (result == null || result.size() == 0) {
                return;
            }
            RecordPageTracker.TRACKER.materialRecordTagExpose();
            TPRecordVideoActivity.this.modelRecorder.setTagList(tagListModel.result);
        }

        @Override
        public void onFailure(MtopResponse mtopResponse) {

        }
    };
}
