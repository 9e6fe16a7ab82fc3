/*
 * Runs a fallback camera screen that either takes a photo or records a video through a
 * MediaRecorder bound to a CameraView, then opens an edit page with the result through
 * TPControllerManager. initView reads TaopaiParams from the arguments and wires the views, then
 * initMode picks the starting mode from mediaType and requests permissions. Each mode switch
 * refreshes the import button, loading the newest gallery image or video thumbnail only once per
 * mode. Recording is a string state machine in setRecordState, shared by the record button, the
 * max-duration callback and onPause. Photos arrive through the CameraView callback and are stored
 * in a disk cache whose key is passed on.
 */
package com.taobao.taopai.business.degrade.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.degrade.camera.CameraView;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.album.loader.ImageCursorHelper;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.util.Utils;
import com.taobao.taopai.business.image.util.disk.DiskLruCacheHelper;
import com.taobao.taopai.business.image.util.permission.Manifest;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.record.videopicker.LocalVideoScanner;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.util.CustomClickListener;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai.workspace.DirectoryLayout;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/********
 * 摄影美化功能降级录视频界面
 * 注意：此类只负责录视频的业务流程，纯UI组件封装在DegradeCameraOverlayBinding里
 */


public class DegradeRecordVideoFragment extends Fragment implements MediaRecorder.OnInfoListener, View.OnClickListener, RecordModeSelector.ModeSelectorListener {

    private static final String TAG = "DegradeRecordFragment";

    /**
     * Passed to the quit dialog as its request code; onActivityResult ignores every result that
     * does not carry it.
     */
    private static final int REQUEST_QUIT = 258;

    /**
     * State used only by onPause: it stops the recorder like completion does, but never opens the
     * edit page.
     */
    private static final String RECORD_CANCEL = "record_cap_cancel";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.taopai_degrade_recorder_video_fragment, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs first so the video directory exists before recording can start. initView
        // must come after the views are inflated because initMode touches them. If initData
        // finishes the activity, initView still runs, because nothing returns early here.
        initData();
        initView(view);
    }

    public TaopaiParams mTaopaiParams;
    /**
     * Starts as photo mode until initMode overwrites it. The async thumbnail callbacks compare
     * against it so that a late result only changes the icon for the mode it belongs to.
     */
    String mCurMode = "record_mode_pic";
    ImageView mFlashImageView;
    CameraView mCameraView;
    TextView mRecordTimeTv;
    private CheckedTextView mRecordImg;
    private RecordModeSelector mModeSelector;
    private ImageView mFrontImageView; // 前后摄像头切换
    private View viewImported;         // 导入单独View
    private ImageView viewImportedIcon;// 导入缩略图
    // 保存媒体
    private MediaRecorder mRecorder;
    private String mVideoDir;     // 视频保存文件夹
    private String mVideoPath;    // 视频保存文件路径
    /**
     * Cached thumbnail URIs; null means "not loaded yet" and makes updateImportIcon start a load
     * instead of showing an icon.
     */
    Uri mImagePathFromGallery;
    private Uri mVideoThumbnailUri;

    private ImageCursorHelper mImageCursorHelper;


    private LocalVideoScanner mVideoScanner;
    /**
     * Elapsed seconds, counted by mUpdateRecordTimeRunnable ticks rather than read from the
     * recorder; mMaxDuration is also in seconds, and a value of zero or less sets no recorder
     * limit.
     */
    int mCurDuration;
    int mMaxDuration;
    /**
     * Null before the first recording, then one of "record_cap_start", "record_cap_complate" or
     * RECORD_CANCEL.
     */
    String mRecordState;

    private void initData() {
        File cacheDir = DirectoryLayout.getProcessCacheDirByType(getContext(), "video");
        // The mkdirs result is not checked here; the isDirExist call below decides success
        // instead.
        cacheDir.mkdirs();
        mVideoDir = cacheDir.getAbsolutePath();
        boolean exist = TPFileUtils.isDirExist(mVideoDir);
        if (!exist) {
            ToastUtil.toastShow(getActivity(), getResources().getString(R.string.taopai_recorder_create_videodir_fail));
            getActivity().finish();
        }
    }


    private void initMode() {
        // The mapping works as follows. Null, or an unknown value, gives video with the selector
        // hidden. Exactly "photo" gives photo with the selector hidden, and "video" gives video
        // with the selector hidden. Other values starting with "photo" or "video" give that mode
        // with the selector shown. Only the exact "photo" case returns before the video permission
        // check.
        String mediaType = mTaopaiParams.mediaType;
        if (mediaType == null) {
            doInitMode("record_mode_video", true);
        } else {
            if ("photo".equals(mediaType)) {
                doInitMode("record_mode_pic", true);
                checkPermissions("record_mode_pic");
                return;
            } else if ("video".equals(mediaType)) {
                doInitMode("record_mode_video", true);
            } else {
                if (mediaType.startsWith("photo")) {
                    doInitMode("record_mode_pic", false);
                } else if (mediaType.startsWith("video")) {
                    doInitMode("record_mode_video", false);
                } else {
                    doInitMode("record_mode_video", true);
                }
            }
        }
        checkPermissions("record_mode_video");
    }

    /**
     * When hideSelectLayout is true the selector is neither initialised nor made visible, so its
     * layout visibility stays as inflated. Initialising it registers this fragment as the
     * listener, so onModeSelected can only fire in the shown case.
     */
    private void doInitMode(String mode, boolean hideSelectLayout) {
        updateMode(mode);
        if (!hideSelectLayout) {
            mModeSelector.init(this, mode, false);
            mModeSelector.setVisibility(View.VISIBLE);
        }
    }

    private void initView(View view) {
        // The arguments must exist and hold this key; a missing bundle throws here, and a missing
        // key leaves mTaopaiParams null for initMode.
        mTaopaiParams = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");

        // 录视频时保持屏幕常亮
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mCameraView = view.findViewById(R.id.camera);
        mCameraView.addCallback(mCallback);

        mRecordImg = view.findViewById(R.id.btn_record);
        mRecordImg.setOnClickListener(recordOnClickListener);

        mModeSelector = view.findViewById(R.id.mode_selector);
        viewImported = view.findViewById(R.id.v_add_local_video);
        viewImported.setOnClickListener(this);
        viewImportedIcon = view.findViewById(R.id.v_add_local_video_icon);
        mFlashImageView = view.findViewById(R.id.btn_toggle_flash);
        mFlashImageView.setOnClickListener(this);
        mFrontImageView = view.findViewById(R.id.taopai_record_video_camera_rotate_img);
        mFrontImageView.setOnClickListener(this);
        mRecordTimeTv = view.findViewById(R.id.record_time);
        View btnBack = view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        // 降级的UI样式覆盖
        View overlayView = view.findViewById(R.id.camera_overlay);
        // The binding is created only for its constructor's work on the overlay; no reference is
        // kept.
        new DegradeCameraOverlayBinding(overlayView, mCameraView);

        // Runs last because it needs mTaopaiParams, mModeSelector and mRecordImg already assigned.
        initMode();
    }

    public void processBack() {
        // Photo mode uses its own quit message; every other mode gets the recording one.
        int messageId = "record_mode_pic".equals(mCurMode) ? R.string.taopai_recorder_dlg_record_quit_image_message : R.string.taopai_recorder_dlg_record_quit_message;
        // get(this, REQUEST_QUIT) makes this fragment the target, so the button choice comes back
        // through onActivityResult.
        new AlertDialogFragment.Builder()
                .setMessage(messageId)
                .setPositiveButton(R.string.taopai_recorder_dlg_record_quit_confirm)
                .setNegativeButton(R.string.taopai_cancel)
                .setCanceledOnTouchOutside(false)
                .requestWindowFeature(Window.FEATURE_NO_TITLE)
                .get(this, REQUEST_QUIT)
                .showAllowingStateLoss(getFragmentManager(), null);
    }

    private void checkPermissions(String mode) {
        // Any mode other than exactly "record_mode_video" gets the picture permission set.
        if (mode.equals("record_mode_video")) {
            PermissionUtil.checkTaoPaiVideoPermissions(getActivity());
        } else {
            PermissionUtil.checkTaoPaiPicPermissions(getActivity());
        }
    }


    private boolean hasReadExternalStoragePermission() {
        // On API 23 and above this is a runtime permission check; on API 18 to 22 it uses the
        // manifest helper, and older versions always report granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ActivityCompat.checkSelfPermission(getContext(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return Manifest.Permission.isPermissionGranted(getContext(), new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
        }
        return true;
    }


    private void loadFirstImageFromGallery() {
        if (!hasReadExternalStoragePermission()) {
            updateImportedIcon(null);
            return;
        }

        // The cast requires the host to be a FragmentActivity. With setMaxImageSize(1) the loader
        // yields at most the newest image, which is the only one used.
        mImageCursorHelper = new ImageCursorHelper((FragmentActivity) getContext(), new ImageCursorHelper.LoaderCallback() {
            @Override
            public void onLoadFinished(List<MediaImage> loadedImages) {
                if (loadedImages != null && loadedImages.size() > 0) {
                    // The URI is always cached, even when the user has switched modes meanwhile,
                    // so switching back can show it without reloading.
                    mImagePathFromGallery = ImageSupport.getImageThumbnailUri(getContext(), loadedImages.get(0).getId());
                    if (mCurMode.equals("record_mode_pic")) {
                        updateImportedIcon(mImagePathFromGallery);
                    }
                }
            }

            @Override
            public void onLoaderReset() {
                // A reset clears only the icon; mImagePathFromGallery keeps its last value.
                if (mCurMode.equals("record_mode_pic")) {
                    updateImportedIcon(null);
                }
            }
        });
        mImageCursorHelper.setMaxImageSize(1);
        mImageCursorHelper.start(null);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadFirstVideoThumbnailFromGallery() {
        if (!hasReadExternalStoragePermission()) {
            updateImportedIcon(null);
            return;
        }

        // Per-item progress is ignored; only the final list matters, and onPostExecute runs on the
        // main thread, as AsyncTask guarantees.
        mVideoScanner = new LocalVideoScanner(getContext()) {
            @Override
            protected void onProgressUpdate(VideoInfo... values) {

            }

            @Override
            protected void onPostExecute(List<VideoInfo> list) {
                super.onPostExecute(list);
                onVideoScannerFinish(list, getTotalVideoCount());
            }
        };
        // The minimum is converted from seconds to milliseconds, e.g. 3 s becomes 3000 ms, and the
        // limit of 1 keeps only the first matching video.
        int minDurationS = mTaopaiParams.getVideoImportMinDurationS();
        mVideoScanner.setLimit(1);
        mVideoScanner.setMinDuration(TimeUnit.SECONDS.toMillis(minDurationS));
        mVideoScanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    final void onVideoScannerFinish(List<VideoInfo> list, int totalCount) {
        // An empty or null list resets the icon to the placeholder, but only while video mode is
        // still current.
        if (list != null && !list.isEmpty()) {
            VideoInfo videoInfo = list.get(0);
            mVideoThumbnailUri = ImageSupport.getVideoThumbnailUri(
                    getContext(), videoInfo.videoId);
            if (mCurMode.equals("record_mode_video")) {
                updateImportedIcon(mVideoThumbnailUri);
            }
        } else {
            if (mCurMode.equals("record_mode_video")) {
                updateImportedIcon(null);
            }
        }
    }

    /**
     * 拍摄按钮监听
     */
    private final CustomClickListener recordOnClickListener = new CustomClickListener() {
        @Override
        protected void onSingleClick() {
            if ("record_mode_pic".equals(mCurMode)) {
                mCameraView.takePicture();
            } else {
                // This toggles the state. From "record_cap_start" it goes to complete; from null,
                // complete or cancel it starts a new recording.
                setRecordState("record_cap_start".equals(mRecordState) ? "record_cap_complate" : "record_cap_start");
            }
        }

        @Override
        protected void onFastClick() {
        }
    };

    /**
     * Setting the current state again is ignored. If startRecord fails it leaves mRecorder null,
     * and the early return keeps the old state so the next tap tries again.
     */
    final void setRecordState(String state) {
        if (!state.equals(mRecordState)) {
            if ("record_cap_start".equals(state)) {
                startRecord();
                if (mRecorder == null) {
                    return;
                }
            } else if ("record_cap_complate".equals(state)) {
                stopRecord();
                // stopRecord nulls mVideoPath when MediaRecorder.stop fails, so a failed recording
                // never reaches the edit page.
                if (mVideoPath != null) {
                    final Bundle args = new Bundle();
                    args.putBoolean("from_record_page", true);
                    args.putString("VIDEO_PATH", mVideoPath);
                    args.putSerializable("taopai_enter_param", mTaopaiParams);
                    TPControllerManager.getInstance(getActivity()).nextTo(PageUrlConstants.DEGRADE_VIDEO_EDIT_URL, args);
                }
            } else if (RECORD_CANCEL.equals(state)) { //退出时 录视频结束时
                stopRecord();
            }
            mRecordState = state;
        }
    }

    @SuppressLint("PrivateResource")
    private void startLocalUploadActivity() {
        // 上传图片或视频
        SocialRecordTracker.exportLocalVideo(mTaopaiParams);
        Bundle args;
        // The two destinations expect the params under different keys: "pissaro_taopai_param" for
        // the image gallery, and "taopai_enter_param" plus from_record_page for the video picker.
        if (mCurMode.equals("record_mode_pic")) {
            args = new Bundle();
            args.putSerializable("pissaro_taopai_param", mTaopaiParams);
            TPControllerManager.getInstance(getActivity()).nextTo(PageUrlConstants.IMAGE_GALLERY_PAGE_URL, args);
        } else {
            args = new Bundle();
            args.putBoolean("from_record_page", true);
            args.putSerializable("taopai_enter_param", mTaopaiParams);
            TPControllerManager.getInstance(getActivity()).nextTo(PageUrlConstants.PICK_VIDEO_PAGE_URL, args);
        }
        // The transition is applied right after nextTo so it affects the page that was just
        // opened.
        getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
    }

    // 开始录制
    private void startRecord() {
        try {
            // Recorder setup follows the MediaRecorder state order: camera binding and output file
            // first, then the duration limit and listener, then prepare and start. Any throw lands
            // in the catch below.
            mVideoPath = TPFileUtils.getOutputFile(mVideoDir, "temp_merge");
            mRecorder = new MediaRecorder();
            mCameraView.bindRecorder(mRecorder);
            mRecorder.setOutputFile(mVideoPath);

            mCurDuration = 0;
            mMaxDuration = mTaopaiParams.getMaxDurationS();
            if (mMaxDuration > 0) {
                // The limit goes from seconds to milliseconds, e.g. 15 becomes 15000. Reaching it
                // fires onInfo with MAX_DURATION_REACHED.
                mRecorder.setMaxDuration(mMaxDuration * 1000);
            }
            mRecorder.setOnInfoListener(this);
            mRecorder.prepare();
            mRecorder.start();
            mRecordImg.setChecked(true);
            // The first tick runs on the next message loop pass and each tick reposts itself one
            // second later.
            mRecordTimeTv.post(mUpdateRecordTimeRunnable);
            mRecordTimeTv.setVisibility(View.VISIBLE);

            // The import, flash, camera-switch and mode controls are hidden during recording and
            // restored by stopRecord. These steps run only after start succeeds, so a failure
            // leaves the UI untouched.
            viewImported.setVisibility(View.GONE);
            mFlashImageView.setVisibility(View.GONE);
            mFrontImageView.setVisibility(View.GONE);
            mModeSelector.setVisibility(View.GONE);
        } catch (Exception e) {
            // Releasing and unbinding here leaves mRecorder null, which setRecordState reads as a
            // failed start.
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
                mCameraView.bindRecorder(null);
            }
        }
    }

    Runnable mUpdateRecordTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows elapsed and maximum as minutes:seconds, e.g. mCurDuration 65 and mMaxDuration
            // 90 give "01:05 / 01:30". The counter is shown before it is incremented, so the first
            // tick reads 00:00.
            mRecordTimeTv.setText(String.format(Locale.ROOT, "%02d:%02d / %02d:%02d",
                    mCurDuration / 60,
                    mCurDuration % 60,
                    mMaxDuration / 60,
                    mMaxDuration % 60));
            mCurDuration++;
            mRecordTimeTv.postDelayed(this, 1000);
        }
    };


    /**
     * The UI and timer are restored before the recorder is touched, so they reset even if the
     * recorder part throws. The outer catch swallows any such failure, for example mRecorder
     * already being null.
     */
    private void stopRecord() {
        try {
            mRecordImg.setChecked(false);
            mRecordTimeTv.setVisibility(View.GONE);
            mRecordTimeTv.removeCallbacks(mUpdateRecordTimeRunnable);

            viewImported.setVisibility(View.VISIBLE);
            mFlashImageView.setVisibility(View.VISIBLE);
            mFrontImageView.setVisibility(View.VISIBLE);
            mModeSelector.setVisibility(View.VISIBLE);

            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded,
                // such as stopping right after start. The path is then dropped so nothing is
                // opened, while finally still releases and unbinds.
                mRecorder.stop();
            } catch (RuntimeException e) {
                mVideoPath = null;
            } finally {
                mRecorder.release();
                mRecorder = null;
                mCameraView.bindRecorder(null);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mCameraView.start();
    }

    @Override
    public void onPause() {
        // An active recording is cancelled before the camera stops, so the recorder is released
        // while still bound. Cancel also avoids opening the edit page from the background.
        if ("record_cap_start".equals(mRecordState)) {
            setRecordState(RECORD_CANCEL);
        }
        mCameraView.stop();
        super.onPause();
    }

    /**
     * IMAGE_PATH receives the disk cache key returned by DiskLruCacheHelper, not a file path.
     */
    private void goNext(String imageGlobalId) {
        Bundle args = new Bundle();
        args.putBoolean("from_record_page", true);
        args.putString("IMAGE_PATH", imageGlobalId);
        args.putSerializable("pissaro_taopai_param", mTaopaiParams);
        TPControllerManager.getInstance(getActivity()).nextTo(PageUrlConstants.DEGRADE_IMAGE_EDIT_URL, args);
    }

     final void cacheByteBufferAndGoNext(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // The millisecond time and hashCode are added numerically before the string conversion,
        // e.g. 1000 + 25 gives "1025", not concatenated digits.
        String imageGlobalId = System.currentTimeMillis() + hashCode() + "";
        String keyStored = DiskLruCacheHelper.syncStoreByteBuffer(getContext(), buffer, imageGlobalId);
        goNext(keyStored);
    }

     final void rotatePictureAndGoNext(byte[] data, int orientation) {
        // Only the three pure rotations map to an angle; every other EXIF value, including the
        // mirrored ones, leaves the rotation at 0.
        int rotate = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_UNDEFINED:
            case ExifInterface.ORIENTATION_NORMAL:
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
        }

        Bitmap originalBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix matrix = new Matrix();
        matrix.setRotate(rotate);
        // 前置摄像头水平镜像
        matrix.postScale((mCameraView.getFacing() == 0) ? 1 : -1, 1);
        // Filtering is on for the transform, and the variable is reassigned so the transformed
        // bitmap is what gets stored.
        originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
        String imageGlobalId = System.currentTimeMillis() + hashCode() + "";

        String keyStored = DiskLruCacheHelper.syncStoreBitmap(getContext(), originalBitmap, imageGlobalId);
        goNext(keyStored);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.v_add_local_video) {
            startLocalUploadActivity();
        } else if (view.getId() == R.id.taopai_record_video_camera_rotate_img) {
            // Toggles between facing 0 and 1, since 1 - 0 = 1 and 1 - 1 = 0.
            mCameraView.setFacing(1 - mCameraView.getFacing());
        } else if (view.getId() == R.id.btn_toggle_flash) {
            boolean bEnable = !mFlashImageView.isSelected();
            mFlashImageView.setSelected(bEnable);
            // Value 2 is also what onCameraOpened treats as the selected flash state.
            mCameraView.setFlash(bEnable ? 2 : 0); // 长灯
        } else if (view.getId() == R.id.btn_back) {
            processBack();
        }
    }

    /**
     * 摄像头模式改变回调（拍照，视频录制），更新导入工具图像
     *
     */
    @Override
    public void onModeSelected(String mode) {
        updateMode(mode);
    }

    /**
     * 录制到超时停止回调
     *
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // The max-duration limit takes the same path as a user tap on stop, so the edit page opens
        // if the file is usable.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            setRecordState("record_cap_complate");
        }
    }

    /**
     * The record button's activated state marks photo mode; the import icon is then refreshed for
     * the new mode.
     */
    private void updateMode(String mode) {
        mCurMode = mode;
        if ("record_mode_pic".equals(mCurMode)) {
            mRecordImg.setActivated(true);
        } else {
            mRecordImg.setActivated(false);
        }
        updateImportIcon(mode);
    }

    private final CameraView.Callback mCallback = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            // Re-syncs the flash button each time a camera opens; it is enabled only for facing 0.
            mFlashImageView.setSelected(mCameraView.getFlash() == 2);
            mFlashImageView.setEnabled(mCameraView.getFacing() == 0);
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            // EXIF orientation is read from the JPEG bytes, where 0 is ORIENTATION_UNDEFINED.
            // Unrotated shots from facing 0 are cached as the original bytes. Front shots always
            // go through the bitmap path so they get mirrored. An IOException drops the picture
            // and no page opens.
            ExifInterface exifInterface = null;
            try {
                exifInterface = new ExifInterface(new ByteArrayInputStream(data));
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                if (orientation == 0 || orientation == ExifInterface.ORIENTATION_NORMAL) {
                    if (mCameraView.getFacing() == 0) {
                        cacheByteBufferAndGoNext(data);
                    } else {
                        rotatePictureAndGoNext(data, orientation);
                    }
                } else {
                    rotatePictureAndGoNext(data, orientation);
                }
            } catch (IOException e) {
            }
        }
    };


    /**
     * On a cache miss a load starts and the method returns; the load's callback sets the icon
     * later. A mode other than the two known ones shows the placeholder.
     */
    private void updateImportIcon(String mode) {
        Uri preImportUri = null;
        if (mode.equals("record_mode_pic")) {
            if (mImagePathFromGallery == null) {
                loadFirstImageFromGallery(); // first init
                return;
            }
            preImportUri = mImagePathFromGallery;
        } else if (mode.equals("record_mode_video")) {
            if (mVideoThumbnailUri == null) {
                loadFirstVideoThumbnailFromGallery();
                return;
            }
            preImportUri = mVideoThumbnailUri;
        }
        updateImportedIcon(preImportUri);
    }

    /**
     * Async callbacks can arrive after the fragment detaches, when getContext is null, so the
     * method stops there. The options are built only to obtain the placeholder resource for a 30
     * dp thumbnail.
     */
    final void updateImportedIcon(@Nullable Uri uri) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (viewImportedIcon != null) {
            ImageOptions options = new ImageOptions.Builder()
                    .asThembnail()
                    .override(Utils.dp2px(context, 30), Utils.dp2px(context, 30))
                    .build();
            if (uri != null) {
                ImageSupport.setImageUri(viewImportedIcon, uri);
            } else {
                ImageSupport.setImageResource(viewImportedIcon, options.placeholderResId);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_QUIT) {
            return;
        }
        // Only the positive button of the quit dialog finishes the activity; cancelling keeps the
        // screen open.
        if (Activity.RESULT_OK == resultCode) {
            getActivity().finish();
        }
    }

}
