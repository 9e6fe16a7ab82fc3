/*
 * Binds the recording screen's controls to the RecordEditor taken from the shared
 * MediaEditorSession. Touches on the record button become record state strings for start, pause
 * and complete, sent at once, after a one-second hold in long-touch mode, or after the self-timer
 * countdown. Clicks on preview and import post plugin_callactivity commands to the session. The
 * delete-last-clip button opens a dialog whose result comes back through onActivityResult. The
 * import entry shows a thumbnail of the first gallery image or video, loaded in the background and
 * cached per mode, and currentRecordMode decides which result may update the icon. The host screen
 * drives the rest through the on... and set... methods, which mostly flip view states and the
 * flags longTouchMode and mIsRecorderComplete that the touch handler reads.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.album.loader.ImageCursorHelper;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.util.Utils;
import com.taobao.taopai.business.image.util.permission.Manifest;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.SelfTimerBinding;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.record.recordline.SocialRecorderTimeline;
import com.taobao.taopai.business.record.videopicker.LocalVideoScanner;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.mediaeditor.RecordEditor;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.social.SocialRecordTracker;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 录制过程的界面控制
 *
 * 该界面主要包含：
 * 1)导入相册视频、图片
 * 2)视频效果预览
 * 3)录制按钮
 * 4)已拍摄的视频clip列表
 */
public class RecordProcessLayer extends BasicViewLayer implements View.OnClickListener{
    /**
     * Request code that ties the delete-clip dialog opened in onClick to onActivityResult, which
     * ignores every other code.
     */
    public static final  int REQUEST_CODE_DELETE_CLIP_BACK = 3;

    private View                               ivPreview;//预览区域视图
    private View                               viewImported;//导入相册中的内容
    private CheckedTextView                    mRecordImg;//主要就是录制视频的按钮

    // 已拍完
    private View                               mRecordOKImg;//已拍完，用户在拍摄视频的过程中，如果要结束了，可以自己主动点击按钮结束

    private TextView mDeleteLastClipCb;//选择删除上一段视频

    private SocialRecorderTimeline recorderTimeline;//记录已拍摄的视频列表

    private SelfTimerBinding                       mSelfTimerBinding; //主要是倒计时的VM

    private Fragment                       mFragment;
    private TaopaiParams                       mParams;

    private View mTimelineContainer;
    private RecorderModel mModel;//录制数据模型

    private ImageCursorHelper mImageCursorHelper;//主要处理单个图片资源
    Uri mImagePathFromGallery;
    private Uri mVideoThumbnailUri;
    private LocalVideoScanner mVideoScanner;
    Context mContext;
    Handler handler;
    RecordEditor mRecordEditor;
    private VideoEditor mVideoEditor;
    private MediaEditorSession mMediaEditorSession;
    private ImageView viewImportedIcon;
    /**
     * Set by updateImportIcon. The gallery callbacks compare it with "record_mode_pic" or
     * "record_mode_video" before touching the icon, so a result that arrives after the mode
     * changed is cached in its URI field but not shown.
     */
    String currentRecordMode;
    

    //控制是不是长时间的按住模式
    boolean longTouchMode;
    /**
     * Set by onRecordLimitReached and cleared by onClipListChanged. In single-tap mode, a press
     * while it is true sends record_cap_complate instead of starting or pausing.
     */
    boolean mIsRecorderComplete = false;
    /**
     * Posted one second after a press in long-touch mode; the recording check avoids a second
     * start if recording began some other way during the delay.
     */
    final Runnable longPressRunnable = new Runnable() {//开始录制
        @Override
        public void run() {
            //没有开始拍摄，处于拍摄状态了
            if(!mRecordEditor.isRecording()){
                //开始拍摄
                capStart();
            }
        }
    };

    /**
     * 处理录制按钮的触摸事件，主要包括：
     * 启动拍摄
     * 停止拍摄
     */
    private final View.OnTouchListener          recordOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Every event returns true, so the button consumes its whole gesture. The down
            // branches are checked in order: long-touch hold, then completion, then pause, then
            // start. In single-tap mode, for example, the first tap calls capStart and the next
            // tap, while recording, sends record_cap_pause.
            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    //点击开始拍摄
                    if(longTouchMode&&!mRecordEditor.isRecording()){
                        //该按钮处于可点击的状态
                        handler.postDelayed(longPressRunnable,1000);
                        // In long-touch mode a press only schedules the start; an ACTION_UP or
                        // ACTION_CANCEL within 1000 ms removes the runnable, so a short tap
                        // records nothing.
                        return true;
                    }
                    //如果是录制完成
                    if(mIsRecorderComplete){
                        mRecordEditor.setRecordState("record_cap_complate");
                    }else if(mRecordEditor.isRecording()){
                        //还处于拍摄状态中
                        mRecordEditor.setRecordState("record_cap_pause");
                    }else{

                    //开始拍摄
                    capStart();
                    return true;

                    }
                    break;
                //结束拍摄
                case MotionEvent.ACTION_CANCEL:
                // In single-tap mode a release does nothing. In long-touch mode it cancels a
                // pending start and pauses only if recording actually began, so lifting the finger
                // after the hold ends the clip.
                case MotionEvent.ACTION_UP:
                    if(longTouchMode){
                        //移除
                        handler.removeCallbacks(longPressRunnable);
                        //此时还没有开启拍摄
                        if(!mRecordEditor.isRecording()){
                            return true;
                        }
                        mRecordEditor.setRecordState("record_cap_pause");
                    }
                    break;
            }

            return true;
        }
    };



    /**
     * The session must supply record and video editors here, because the touch handler, capStart
     * and onActivityResult call them directly.
     */
    public RecordProcessLayer(View contentView, TaopaiParams params, Fragment fragment, RecorderModel recorderModel, MediaEditorSession session) {
        super(contentView.getContext(),contentView);
        mContext = contentView.getContext();
        mParams = params;
        mModel = recorderModel;
        mFragment = fragment;
        mMediaEditorSession = session;
        mRecordEditor = mMediaEditorSession.getRecordEditor();
        mVideoEditor = mMediaEditorSession.getVideoEditor();

        //创建全局倒计时的view VM
        mSelfTimerBinding = new SelfTimerBinding(mModel,contentView);


        // The countdown started through capStart ends here, and recording then starts with the
        // same record_cap_start state as an immediate start.
        mSelfTimerBinding.setSelfTimerBindingCallback(new SelfTimerBinding.SelfTimerBindingCallback() {
                @Override
                public void onSelfTimerReady() {
                    //全局倒计时结束了，此时要开始录制
                    mRecordEditor.setRecordState("record_cap_start");
                }
            });
        // The Handler binds to the looper of the constructing thread, which is where
        // longPressRunnable later runs.
        handler = new Handler();
        initView();
    }

    /**
     * The self-timer is used only when all four hold: not already recording, timer on, maximum
     * duration not reached, and video mode. For example, a press in picture mode with the timer on
     * starts at once.
     */
    final void capStart() {
        if (!mRecordEditor.isRecording() && mModel.isSelfTimeOpen() && !mModel.isMaxDurationReached()&&mRecordEditor.isVideoMode()) {
                startSelfTimer();
            } else {
                //通知开始录制
                mRecordEditor.setRecordState("record_cap_start");
            }
    }



    /**
     * 判断是否具有读取读写权限
     */
    private boolean hasReadExternalStoragePermission() {
        // There are three API tiers. From Marshmallow on, the runtime permission is checked
        // through ActivityCompat. From JELLY_BEAN_MR2 up to Marshmallow, the project's
        // Manifest.Permission helper decides. Older releases count as granted.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            return ActivityCompat.checkSelfPermission(mContext,"android.permission.READ_EXTERNAL_STORAGE")   // 读写文件权限
                    ==PackageManager.PERMISSION_GRANTED;
        }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){
            return Manifest.Permission.isPermissionGranted(mContext, new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
        } else {
            return true;
        }
    }

    /**
     * 注意：里面暂不支持已导入资源的触摸事件处理
     */
    private void initView() {
        viewImported = findViewById(R.id.v_add_local_video);//导入相册界面中的资源
        ivPreview = findViewById(R.id.taopai_recorder_preview);
        mRecordOKImg = findViewById(R.id.taopai_record_video_ok_img);
        mTimelineContainer = findViewById(R.id.taopai_social_timeline_container);
        viewImportedIcon = (ImageView) findViewById(R.id.v_add_local_video_icon);
        mRecordImg = (CheckedTextView) findViewById(R.id.btn_record);
        // The record button gets only a touch listener; the other four views are handled in
        // onClick.
        mRecordImg.setOnTouchListener(recordOnTouchListener);
        mDeleteLastClipCb = (TextView) findViewById(R.id.taopai_recorder_video_delete_last_clip_cb);
        mDeleteLastClipCb.setActivated(true);
        //处理已拍摄的视频片段列表，并且处理到录制界面中显示
        recorderTimeline = new SocialRecorderTimeline(findViewById(R.id.taopai_record_video_timeline),mModel);
        viewImported.setOnClickListener(this);
        ivPreview.setOnClickListener(this);
        mRecordOKImg.setOnClickListener(this);
        mDeleteLastClipCb.setOnClickListener(this);
    }

    /**
     * Loads the first image from the gallery.
     * 加载导入到本地的第一个图片资源
     */
    private void loadFirstImageFromGallery() {
        // Without read permission the placeholder is shown at once and no query is made.
        if (!hasReadExternalStoragePermission()) {
            updateImportedIcon(null);
            return;
        }
        // Any earlier helper is destroyed first, so at most one is held and released in onDestroy.
        if (mImageCursorHelper != null) {
            mImageCursorHelper.destory();
        }
        // The context is cast to FragmentActivity, so the content view must belong to such an
        // activity or this throws ClassCastException.
        mImageCursorHelper = new ImageCursorHelper((FragmentActivity) mContext, new ImageCursorHelper.LoaderCallback() {
            @Override
            public void onLoadFinished(List<MediaImage> imageList) {
                // Only the first image is used. Its thumbnail URI is cached even if the mode has
                // moved on, so a later picture-mode updateImportIcon reuses it without a new
                // query.
                if (imageList != null && imageList.size() > 0) {
                    MediaImage m = imageList.get(0);
                    mImagePathFromGallery = ImageSupport.getImageThumbnailUri(mContext, m.getId());
                    if (currentRecordMode.equals("record_mode_pic")) {
                        updateImportedIcon(mImagePathFromGallery);
                    }
                }
            }

            @Override
            public void onLoaderReset() {
                if (currentRecordMode.equals("record_mode_pic")) {
                    updateImportedIcon(null);
                }
            }
        });
        // set picture limitation
        mImageCursorHelper.setMaxImageSize(1);
        mImageCursorHelper.start(null);
    }

    /**
     * 加载本地视频资源中的视频哪个thumbnail展示到录制界面去进行导入视频的演示
     */
    @SuppressLint("StaticFieldLeak")
    private void loadFirstVideoThumbnailFromGallery() {
        if (!hasReadExternalStoragePermission()) {
            updateImportedIcon(null);
            return;
        }
        //获取第一个视频资源
        mVideoScanner = new LocalVideoScanner(mContext) {
            // onPostExecute runs on the main thread after the background scan, so
            // onVideoScannerFinish may update views.
            @Override
            protected void onPostExecute(List<VideoInfo> videos) {
                super.onPostExecute(videos);
                onVideoScannerFinish(videos, getTotalVideoCount());
            }

            @Override
            protected void onProgressUpdate(VideoInfo... values) {
                /* Do nothing */
            }
        };

        //导入视频的最短时间间隔限制
        int mMinDurationS = mParams.getVideoImportMinDurationS();
        // The scan stops at one video that meets the minimum duration, given in milliseconds; for
        // example, a 3 s import minimum becomes 3000 ms.
        mVideoScanner.setLimit(1);
        mVideoScanner.setMinDuration(TimeUnit.SECONDS.toMillis(mMinDurationS));
        // THREAD_POOL_EXECUTOR runs the scan in parallel with other AsyncTasks instead of queuing
        // it behind them on the serial default executor.
        mVideoScanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    final void onVideoScannerFinish(List<VideoInfo> videos, int totalVideoCount) {
        // A null or empty result falls back to the placeholder, but only while video mode is still
        // current.
        if (videos == null || videos.isEmpty()) {
            if (currentRecordMode.equals("record_mode_video")) {
                updateImportedIcon(null);
            }
            return;
        }
        VideoInfo videoInfo = videos.get(0);
        // The URI is cached even in picture mode, so switching back to video needs no rescan.
        mVideoThumbnailUri = ImageSupport.getVideoThumbnailUri(mContext,videoInfo.videoId);
        if (currentRecordMode.equals("record_mode_video")) {
            updateImportedIcon(mVideoThumbnailUri);
        }
    }
    /**
     * 设置某个View可见性
     */
    private void setVisibility(View view, boolean visibility) {
        view.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }


    /**
     * 更新视频、图片资源入口的icon
     * @param uri
     */
    final void updateImportedIcon(@Nullable Uri uri) {
        if (viewImportedIcon != null) {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .asThembnail()
                    .override(Utils.dp2px(mContext, 30.0F), Utils.dp2px(mContext, 30.0F))
                    .build();

            if (uri != null) {
                // 直接按照uri去展示图片
                ImageSupport.setImageUri(viewImportedIcon, uri);
            } else {
                // Only the placeholder resource id is read from the options; a non-null URI is
                // passed straight to ImageSupport.setImageUri.
                ImageSupport.setImageResource(viewImportedIcon, imageOptions.placeholderResId);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the delete-clip dialog's code is handled. RESULT_OK deletes the last clip and logs
        // it; any other result leaves the clips as they are.
        if (requestCode != REQUEST_CODE_DELETE_CLIP_BACK ){
            return;
        }

        if (Activity.RESULT_OK == resultCode) {
            mVideoEditor.deleteLastRecordClip();
            RecordPageTracker.TRACKER.onDeleteLastClip();
        }
    }



    public void onCameraConfigure() {
        // Pairs with onSwitchCamera, which clears clickable during the switch; this restores it
        // once the camera is configured.
        mRecordImg.setClickable(true);
    }

    /**
     * 视频拍摄中，处理点击中的逻辑处理：
     * 1）视频效果预览
     * 2）结束拍摄的按钮处理
     * 3）导入相册中的视频、图片
     * 4）删除最新的拍摄视频clip
     */
    @Override
    public void onClick(View v) {
        // A new map for each click carries the "class" value sent with the plugin_callactivity
        // command.
        Map<String,Object> params= new ArrayMap<>();
        if (v.getId() == R.id.taopai_recorder_preview) {

            SocialRecordTracker.recordPreview(mParams);
            params.put("class","activity_preview");
            mMediaEditorSession.postCommand("plugin_callactivity",params);
        }else if(v.getId()==R.id.v_add_local_video){
            params.put("class","activity_upload");
            mMediaEditorSession.postCommand("plugin_callactivity",params);
        }else if(v.getId()==R.id.taopai_record_video_ok_img){
            mRecordEditor.setRecordState("record_cap_complate");
        }

        // View ids differ, so at most one branch runs per click. The dialog targets mFragment with
        // REQUEST_CODE_DELETE_CLIP_BACK, the code onActivityResult waits for; nothing is deleted
        // here.
        if (v.getId() == R.id.taopai_recorder_video_delete_last_clip_cb) {
            new AlertDialogFragment.Builder()
                    .setMessage(R.string.taopai_delete_last_clip_query)
                    .setPositiveButton(R.string.taopai_delete_last_confirm)
                    .setNegativeButton(R.string.taopai_delete_last_cancel)
                    .setCanceledOnTouchOutside(true)
                    .requestWindowFeature(Window.FEATURE_NO_TITLE)
                    .get(mFragment, REQUEST_CODE_DELETE_CLIP_BACK)
                    .showAllowingStateLoss(mFragment.getFragmentManager(), null);
        }
    }

    public void onClipListChanged() {
        // Any change to the clip list clears the complete state and the selected look, so the next
        // single-tap press can start recording again.
        mIsRecorderComplete = false;
        mRecordImg.setSelected(false);
    }

    public void onDestroy() {
        // The helper is destroyed and the scanner cancelled with interruption. Both fields are
        // nulled, so a repeated call does nothing.
        if (mImageCursorHelper != null) {
            mImageCursorHelper.destory();
            mImageCursorHelper = null;
        }
        if (mVideoScanner != null) {
            mVideoScanner.cancel(true);
            mVideoScanner = null;
        }
    }

    public void onPause() {
        mSelfTimerBinding.onPause();
    }


    public void onRecordLimitReached() {
        // Marks the button selected, and in single-tap mode makes the next press send
        // record_cap_complate instead of pausing or starting.
        mIsRecorderComplete = true;
        mRecordImg.setSelected(true);
    }

    public void onRecordStart() {
        onRecordingStateChanged();
    }

    public void onRecordStop() {
        onRecordingStateChanged();
    }

    public void onRecordingStateChanged() {
        // Checked mirrors the editor's recording flag, for example true after a start and false
        // after a stop. Selected and activated are cleared, which drops the long-touch cue until
        // onTouchModeChange or onStateChange sets it again.
        boolean recording = mRecordEditor.isRecording();
        mRecordImg.setSelected(false);
        mRecordImg.setChecked(recording);
        mRecordImg.setActivated(false);
    }

    public void onStateChange() {
        mRecordImg.setActivated(true);
    }

    public void onSwitchCamera() {
        mRecordImg.setClickable(false);
    }


    protected void onTouchModeChange() {
        // Activated serves as the visual cue for long-touch mode; onRecordingStateChanged and
        // onStateChange overwrite it.
        mRecordImg.setActivated(longTouchMode);
    }
    
    public void setDeleteCbEnable(boolean enabled) {
        mDeleteLastClipCb.setEnabled(enabled);
    }

    public void setDeleteCbVisibility(boolean visibility) {
        setVisibility(mDeleteLastClipCb, visibility);
    }

    public void setLongTouchMode() {
        // longTouchMode is read on every touch, so the switch takes effect with the next press.
        longTouchMode = true;
        onTouchModeChange();
    }

    public void setSelfTimerCallback(SelfTimerBinding.SelfTimerBindingCallback callback) {
    }

    public void setSingleTapMode() {
        longTouchMode = false;
        onTouchModeChange();
    }

    public void setTimeLineVisibility(boolean visibility) {
        setVisibility(mTimelineContainer, visibility);
        // The container follows the flag alone, but the timeline inside also needs
        // params.enableTimeLine. For example, true with enableTimeLine false shows the container
        // and hides the timeline.
        visibility = visibility && mParams.enableTimeLine;
        setVisibility(findViewById(R.id.taopai_record_video_timeline), visibility);
    }

    /**
     * 开关倒计时
     * @param on 是否开启倒计时
     */
    public void setTimer(boolean on) {
        mSelfTimerBinding.setTimerVM(on);
    }

    public void setViewImportVisibility(boolean visibility) {
        setVisibility(viewImported, visibility);
    }

    public void setViewPreviewVisibility(boolean visibility) {
        setVisibility(ivPreview, visibility);
    }

    public void setViewRecordOKVisibility(boolean visibility) {
        // The finish button stays hidden whenever params.recordMaxLimited is set, whatever the
        // caller asks.
        visibility = visibility && !mParams.recordMaxLimited;
        setVisibility(mRecordOKImg, visibility);
    }


    public void startSelfTimer() {
        mSelfTimerBinding.startSelfTimer();
    }

    /**
     * 加载各个对应的视频、图片资源进行外部导入功能
     * @param currentRecordMode
     */
    public void updateImportIcon(String currentRecordMode) {
        // Does nothing unless params exist and isOnionOrRate() is true; otherwise the icon and
        // currentRecordMode stay unchanged.
        if(mParams!=null&&mParams.isOnionOrRate()){
            this.currentRecordMode = currentRecordMode;
            Uri uri = null;
            // A cached URI for the mode is shown at once. A missing one starts an asynchronous
            // load and returns early, and the load's callback then updates the icon. Any other
            // mode string leaves uri null, so the placeholder is shown.
            if (currentRecordMode.equals("record_mode_pic")) {
                uri = mImagePathFromGallery;
                if (uri == null) {
                    loadFirstImageFromGallery();
                    return;
                }
            } else if (currentRecordMode.equals("record_mode_video")) {
                uri = mVideoThumbnailUri;
                if (uri == null) {
                    loadFirstVideoThumbnailFromGallery();
                    return;
                }
            }

            updateImportedIcon(uri);
        }
    }

}
