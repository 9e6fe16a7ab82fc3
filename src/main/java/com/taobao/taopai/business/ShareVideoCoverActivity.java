/*
 * Lets the user pick a cover image for a recorded video and returns the saved file path as the
 * activity result. The session project is built from the first element in the launch parameters.
 * Evenly spaced frame thumbnails are generated from it, and tapping a frame records its time and
 * shows it in the preview or crop view. A phone image can instead be picked through the image
 * selector (request code 3), which marks the local-file thumbnail as selected. On confirm, that
 * selection state decides whether a local image is saved or the chosen frame is rendered again;
 * every path ends in confirmCoverFileAndExit.
 */
package com.taobao.taopai.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.crop.util.BitmapLoadUtils;
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.share.VideoCoversAdapter;
import com.taobao.taopai.business.share.imgpicker.ImageConfig;
import com.taobao.taopai.business.share.imgpicker.ImageLoader;
import com.taobao.taopai.business.share.imgpicker.ImageSelector;
import com.taobao.taopai.business.ut.VideoPosterPageTracker;
import com.taobao.taopai.business.util.CompletionUtils;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.share.LoadingView;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai.utils.TPViewUtil;
import com.taobao.tixel.api.media.ThumbnailGenerator;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.nle.Track;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ShareVideoCoverActivity extends ShareBaseActivity implements Handler.Callback {

    private static final String TAG = "VideoCoverActivity";
    /**
     * Message that replays the frame preview video from arg1 milliseconds; handleMessage reposts
     * it every 3 seconds, so it loops until removed.
     */
    private static final int MESSAGE_SHOW_COVER = 1;
    //本地选择的封面图文件
    public File mLocalCoverFile;
    // 封面帧列表
    public RecyclerView mRecyclerViewCovers;
    public VideoCoversAdapter mVideoCoversAdapter;
    public ImageView mImgCurrentCover;
    public PissarroCropView mCropView;
    //本地选择封面
    public ImageView mImgLocalFileCover;
    public View mBtnSelectLocalFileMask;
    public TextView mTvSelectLocalFileCover;
    public TextView mTvScrollToSelectCoverTip;
    //当前选中的封面帧位置
    public long mSelectTimeMs = -1;
    public SessionClient session;
    public SessionBootstrap bootstrap;
    public VideoView mSelectFrameVideo;
    public Handler mHandler;
    public LoadingView mLoadingView;

    public ThumbnailGenerator mThumbnailer;
    public TaopaiParams params;
    public Elements element;
    /**
     * Passed to the image selector so picker thumbnails are drawn through ImageSupport from their
     * paths.
     */
    public static ImageLoader sImageLoader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, final ImageView imageView) {
            ImageSupport.setImageUrl(imageView, path);
        }
    };
    /**
     * Read from the "biz_scene" intent extra, which is separate from params.bizScene; only
     * isIhomeScene uses it.
     */
    public String mBizScene;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bootstrap = Sessions.bootstrap(this, savedInstanceState);
        session = bootstrap.createSessionClient();
        session.setUsageHint(SessionUsage.VIDEO_PREVIEW);
        params = TaopaiParams.from(getIntent().getData());
        // Only a bizScene of exactly "template" picks the template layout; empty or any other
        // value uses the default layout.
        if (!TextUtils.isEmpty(params.bizScene)) {
            if (params.bizScene.equals("template")) {
                setContentView(R.layout.taopai_activity_share_video_cover_template);
            } else {
                setContentView(R.layout.taopai_activity_share_video_cover);
            }
        } else {
            setContentView(R.layout.taopai_activity_share_video_cover);
        }

        initToolbar(R.id.toolbar_taopai_share, R.id.toolbar_taopai_share_title);

        mImgCurrentCover = (ImageView) findViewById(R.id.img_taopai_share_current_cover);
        mCropView = (PissarroCropView) findViewById(R.id.img_taopai_share_current_crop_image);
        // The touch listener returns false, so the crop view still handles the gesture after the
        // tracker is told.
        mCropView.getOverlayView().setFreestyleCropMode(0);
        mCropView.getCropImageView().setImageToWrapCropBounds(true);
        mCropView.getCropImageView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                VideoPosterPageTracker.TRACKER.onOperation(params);
                return false;
            }
        });

        // Only the first parsed element is used; an empty list leaves element null and the project
        // untouched.
        if (!TextUtils.isEmpty(params.elements)) {
            List<Elements> elementsList = JSON.parseArray(params.elements, Elements.class);
            element = elementsList.isEmpty() ? null : elementsList.get(0);
            VideoInfo info = element == null ? null : CompletionUtils.CompletionVideoInfo(element.getFileUrl());
            if (info != null) {
                //数据底层添加一个视频轨道
                Project project = session.getProject();
                // Existing video tracks are cleared first so the project ends up with exactly this
                // one track, and the document duration is then taken from its out point.
                ProjectCompat.clearVideoTrackList(project);
                ProjectCompat.setVideoSize(project, info.getWidth(), info.getHeight());
                ProjectCompat.setRatio(project, info.getRatioType());
                Track track = ProjectCompat.addVideoTrack(project, info.getPath(), 0);
                project.getDocument().setDuration(track.getOutPoint());

                //设置预览图的裁剪比例
                if (params.defaultAspectRatio == 2) {
                    mCropView.getCropImageView().setTargetAspectRatio(1);
                }
            }
        }

        // The current-cover image is made a screen-width square, but only when its parent is a
        // LinearLayout, since those layout params would not fit another parent.
        int size = TPViewUtil.getScreenWidth(this);

        if (mImgCurrentCover.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            mImgCurrentCover.setLayoutParams(layoutParams);
        }
        mSelectFrameVideo = findViewById(R.id.video_taopai_share_current_select_cover_frame);
        bootstrap.createVideoPreview(session.getProject(), mSelectFrameVideo);
        mHandler = new Handler(this);
        mBizScene = getIntent().getStringExtra("biz_scene");
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // In the iHome scene the empty message has arg1 0, so the looping preview starts from the
        // first frame before any selection.
        if (isIhomeScene()) {
            mImgCurrentCover.setVisibility(View.GONE);
            mSelectFrameVideo.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessage(MESSAGE_SHOW_COVER);
        }

        mRecyclerViewCovers = (RecyclerView) findViewById(R.id.rv_taopai_share_cover_covers);
        mRecyclerViewCovers.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the start of a drag hides the scroll hint; other scroll states leave it as
                // is.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        ShareVideoCoverActivity.this.mTvScrollToSelectCoverTip.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        // Created with no data; prepareCoverImage fills it, and because the adapter already
        // exists, it takes the setCoverDataList branch.
        mVideoCoversAdapter = new VideoCoversAdapter(mRecyclerViewCovers, null);
        mVideoCoversAdapter.setOnItemClickListener(new VideoCoversAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ShareVideoCoverActivity.this.mTvScrollToSelectCoverTip.setVisibility(View.INVISIBLE);

                TPUTUtil.VideoShare.onChooseCover();
            }
        });
        mRecyclerViewCovers.setAdapter(mVideoCoversAdapter);

        mImgLocalFileCover = (ImageView) findViewById(R.id.imgbtn_taopai_share_select_local_photo_file);
        findViewById(R.id.fl_taopai_share_select_local_cover_img).setOnClickListener(new SelectLocalFileCoverOnClickImpl());
        mTvSelectLocalFileCover = (TextView) findViewById(R.id.tv_taopai_share_select_local_photo_file_title);
        mBtnSelectLocalFileMask = findViewById(R.id.fl_taopai_share_select_local_photo_file_mask);

        mTvScrollToSelectCoverTip = (TextView) findViewById(R.id.tv_taopai_share_scroll_to_select_cover_tip);

        findViewById(R.id.btn_taopai_share_confirm_cover).setOnClickListener(this::onConfirmClick);

        // Must run after the adapter and views above exist, since it sets their data and
        // listeners.
        prepareCoverImage();
    }

    @Override
    public void onDestroy() {
        // Removing pending messages stops the 3-second replay loop from touching the video after
        // the session is closed.
        mHandler.removeMessages(MESSAGE_SHOW_COVER);
        session.close();
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Pause, seek and start make the video play again from the chosen time; any pending copies
        // are dropped before one new copy is queued, so only one loop stays active.
        if (msg.what == MESSAGE_SHOW_COVER) {
            if (mSelectFrameVideo != null) {
                mSelectFrameVideo.pause();
                mSelectFrameVideo.seekTo(msg.arg1);
                mSelectFrameVideo.start();
                mHandler.removeMessages(MESSAGE_SHOW_COVER);

                Message message = Message.obtain(msg);
                mHandler.sendMessageDelayed(message, 3000L);
            }
        }
        // Returning false also lets the Handler's own handleMessage run, though it does nothing
        // for this Handler.
        return false;
    }

    /**
     * 显示缩略图
     */
    public final void onThumbnailerProgress(ThumbnailGenerator thumbnailer, int index, Bitmap bitmap) {
        // Null bitmaps and indexes outside the adapter's current list are ignored, so late
        // callbacks after a list change cannot write out of range.
        if (bitmap != null) {
            if (index >= 0 && index < mVideoCoversAdapter.getItemCount()) {
                mVideoCoversAdapter.setBitmap(index, bitmap);
                mVideoCoversAdapter.notifyItemChanged(index);
            }
        }
    }


    public final void prepareCoverImage() {
        final int durationMillis = ProjectCompat.getDurationMillis(session.getProject());
        final int covers = getCoverCount();
        // Frames are spread evenly from time 0. For a 10,000 ms video, getCoverCount gives 10, so
        // step is 1,000 and timestamps run 0 to 9,000 ms, sent as 0 to 9,000,000 µs. The count is
        // never below 6, so this never divides by zero; a zero-length video gives all timestamps
        // 0.
        final int step = durationMillis / covers;
        List<VideoCoversAdapter.CoverData> coverDatas = new ArrayList<>();
        long[] coverTimestamp = new long[covers];
        for (int i = 0; i < covers; ++i) {
            long timestamp = (long) i * step;
            if (i == 0) {
                //默认选中第一张
                coverDatas.add(new VideoCoversAdapter.CoverData(timestamp, true));
            } else {
                coverDatas.add(new VideoCoversAdapter.CoverData(timestamp, false));
            }
            coverTimestamp[i] = TimeUnit.MILLISECONDS.toMicros(timestamp);
        }
        mThumbnailer = bootstrap.createThumbnailGenerator(session);
        // The progress callback and time list are set before start so every generated frame
        // reaches onThumbnailerProgress.
        mThumbnailer.setOnProgressCallback(this::onThumbnailerProgress);
        mThumbnailer.setTimeList(coverTimestamp);
        final int imageSize = getResources().getDimensionPixelSize(R.dimen.taopai_poster_image_size);
        mThumbnailer.setImageSize(imageSize);

        if (null == mVideoCoversAdapter) {
            mVideoCoversAdapter = new VideoCoversAdapter(mRecyclerViewCovers, coverDatas);
        } else {
            mVideoCoversAdapter.setCoverDataList(coverDatas);
        }

        mThumbnailer.start();

        mVideoCoversAdapter.setOnCoverSelectedListener(new VideoCoversAdapter.OnCoverSelectedListener() {
            @Override
            public void onCoverSelect(Bitmap b, long timeMs) {
                // The frame time is kept for generateVideoCoverAndExit, which renders this frame
                // again when confirming.
                mSelectTimeMs = timeMs;
                if (isIhomeScene()) {
                    Message message = Message.obtain();
                    message.what = MESSAGE_SHOW_COVER;
                    // The millisecond time is narrowed to int to fit arg1, which handleMessage
                    // passes to seekTo.
                    message.arg1 = (int) mSelectTimeMs;
                    mHandler.sendMessage(message);
                } else {
                    VideoPosterPageTracker.TRACKER.onTimeline(params);
                    mImgCurrentCover.setImageBitmap(b);
                    // The crop view is only updated when shown, and reset is needed so the new
                    // frame starts with a fresh crop frame.
                    if (mCropView.getVisibility() == View.VISIBLE) {
                        mCropView.getCropImageView().setImageBitmap(b);
                        reset();
                    }
                }
                // Picking a frame always clears the local-file selection, so confirming then goes
                // the frame-rendering route.
                localFileCover2selectStatus(false);
            }
        });
        mVideoCoversAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        VideoPosterPageTracker.TRACKER.onActivityResume(this, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        VideoPosterPageTracker.TRACKER.onActivityPause(this);
    }

    /**
     * 处理从选择图片返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 matches the one set in SelectLocalFileCoverOnClickImpl.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
            List<String> result = data.getStringArrayListExtra("select_result");
            if (!TextUtils.isEmpty(params.bizScene) && params.bizScene.equals("template")) {
                if (result != null && result.size() > 0 && !TextUtils.isEmpty(result.get(0))) {
                    // The template scene loads the picked image into the crop view but leaves
                    // mLocalCoverFile unset, so confirming there crops and saves through
                    // saveBitmapToFileAndExit.
                    loadSelectImage(result);
                }
            } else {
                File file = new File(result.get(0));

                // Other scenes use the picked file as it is, but only if it is a readable regular
                // file; otherwise nothing changes.
                if (file.isFile() && file.canRead()) {
                    mLocalCoverFile = file;
                    ImageSupport.setImagePath(mImgLocalFileCover, mLocalCoverFile.getPath());
                    ImageSupport.setImagePath(mImgCurrentCover, mLocalCoverFile.getPath());
                    mTvSelectLocalFileCover.setText(R.string.taopai_share_cover_re_select_video_cover);
                    localFileCover2selectStatus(true);
                }
            }

        }
    }

    /**
     * 并未马上设置图片，而是先加载，这样就算失败了也可以取消显示封面
     */
    public final void loadSelectImage(List<String> paths) {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        // Decoding is sized to the crop view's current width and height.
        builder.override(mCropView.getWidth(), mCropView.getHeight());
        ImageOptions options = builder.build();
        final String uri = paths.get(0);
        ImageSupport.getImageBitmap(uri, options).subscribe(new SingleObserver<BitmapDrawable>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(BitmapDrawable bitmapDrawable) {
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // The thumbnail and crop view change only after a bitmap arrives; a null bitmap or
                // an error leaves them as they were and clears the local-file selection.
                if (bitmap != null) {
                    mImgLocalFileCover.setImageBitmap(bitmap);
                    mCropView.getCropImageView().setImageBitmap(bitmap);
                    reset();
                    setLoadSuccessState();
                } else {
                    setLoadFailState();
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.toastShow(ShareVideoCoverActivity.this, R.string.taopai_share_cover_load_image_fail);
                setLoadFailState();
            }
        });
    }

    /**
     * Both load states set the same retry text and differ only in the selection state, which
     * onConfirmClick later reads.
     */
    public final void setLoadFailState() {
        mTvSelectLocalFileCover.setText(R.string.taopai_share_cover_re_select_video_cover);
        localFileCover2selectStatus(false);
    }

    public final void setLoadSuccessState() {
        mTvSelectLocalFileCover.setText(R.string.taopai_share_cover_re_select_video_cover);
        localFileCover2selectStatus(true);
    }


    /**
     * 点击选择封面 from 手机图片
     */
    public class SelectLocalFileCoverOnClickImpl implements View.OnClickListener {
        private SelectLocalFileCoverOnClickImpl() {
        }

        @Override
        public void onClick(View v) {
            TPUTUtil.VideoCover.onUploadCover();
            ShareVideoCoverActivity.this.mTvScrollToSelectCoverTip.setVisibility(View.INVISIBLE);
            ImageConfig.Builder builder = new ImageConfig.Builder(sImageLoader);
            // Both scenes pick a single image with request code 3; the template scene also turns
            // off the selector's crop.
            if (!TextUtils.isEmpty(params.bizScene) && params.bizScene.equals("template")) {
                // 单选图片，不裁剪，返回requestcode为3
                builder.singleSelect();
                builder.closeCrop();
                builder.requestCode(3);
            } else {
                builder.singleSelect();
                builder.requestCode(3);
            }
            Pair<Integer, Integer> pair = ProjectCompat.getVideoAspect(session.getProject());
            // When the project has a video aspect, it is passed to the selector's crop settings as
            // width and height.
            if (null != pair) {
                builder.crop(pair.first, pair.second, -1, -1);
            }
            ImageSelector.open(ShareVideoCoverActivity.this, builder.build());
        }
    }

    public final void localFileCover2selectStatus(boolean isSelected) {
        // The thumbnail's selected flag is the state onConfirmClick reads; selecting it also
        // clears the frame selection with index -1.
        if (isSelected) {
            mImgLocalFileCover.setSelected(true);
            mBtnSelectLocalFileMask.setSelected(true);
            mTvSelectLocalFileCover.setVisibility(View.GONE);
            if (mVideoCoversAdapter != null) {
                mVideoCoversAdapter.selectCover(-1);
            }
        } else {
            mImgLocalFileCover.setSelected(false);
            mBtnSelectLocalFileMask.setSelected(false);
            mTvSelectLocalFileCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击选择完成，保存截图,并退出activity
     */
    public final void onConfirmClick(View view) {
        TPUTUtil.VideoCover.onConfirmCover(mSelectTimeMs);
        // The loading view is made once and reused on later taps.
        if (null == mLoadingView) {
            mLoadingView = new LoadingView(this);
        }
        mLoadingView.show();
        // A selected local-file thumbnail wins over any chosen frame time.
        if (mImgLocalFileCover.isSelected()) {
            handleLocalFileAndExit();
        } else {
            generateVideoCoverAndExit();
        }
    }

    public final void handleLocalFileAndExit() {
        TPUTUtil.VideoCover.onConfirmLocalCover();
        // A picked file is returned directly; without one, as in the template scene, the crop
        // view's content is saved instead.
        if (mLocalCoverFile != null) {
            onSaveCoverFinish(mLocalCoverFile, null);
        } else {
            saveBitmapToFileAndExit();
        }
    }

    public final void onSaveCoverFinish(File coverFile, Throwable error) {
        // On error the method logs, hides the loading view and ends the activity with no cover.
        if (null != error) {
            Log.e(TAG, "failed to create video cover", error);
            if (mLoadingView != null) {
                mLoadingView.dismiss();
                mLoadingView.hide();
            }
            confirmCoverFileAndExit(null);
            return;
        }
        // Success and failure both hide the loading view before leaving; only the file passed on
        // differs.
        if (mLoadingView != null) {
            mLoadingView.dismiss();
            mLoadingView.hide();
        }
        confirmCoverFileAndExit(coverFile);
    }

    public final void confirmCoverFileAndExit(File file) {
        // A null or unreadable file finishes with RESULT_CANCELED and no extras.
        if (file == null || !file.canRead()) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
            return;
        }
        // The media scanner broadcast lets other apps see the new file; the caller gets its path
        // in the "coverPath" extra with RESULT_OK.
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.setData(Uri.fromFile(file));
        sendBroadcast(scan);

        Intent intent = new Intent();
        intent.putExtra("coverPath", file.getPath());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public final boolean isIhomeScene() {
        // The literal on the left makes a missing extra (null) count as not iHome.
        return "iHome".equals(mBizScene);
    }


    /**
     * 复位剪裁
     */
    public final void reset() {
        // The square target ratio is applied again after each crop reset, so every new image keeps
        // it.
        mCropView.reset();
        //设置裁剪框的比例
        if (params.defaultAspectRatio == 2) {
            mCropView.getCropImageView().setTargetAspectRatio(1);
        }
    }

    /**
     * 获取封面缩略图数量
     */
    public final int getCoverCount() {
        //当前拍摄或者录像的时长，单位秒
        final long millis = ProjectCompat.getDurationMillis(session.getProject()) / 1000;
        if (millis > 20) {
            return 20;
        }

        if (millis < 6) {
            return 6;
        }

        return (int) millis;
    }


    public final void generateVideoCoverAndExit() {
        Project project = session.getProject();
        boolean isIhome = isIhomeScene();
        File coverFile = ProjectCompat.getVideoCoverPath(this, project, isIhome);
        ThumbnailGenerator thumbnailer = bootstrap.createThumbnailGenerator(session);
        // Start and end are both the selected time with a count of 1, so one frame is generated at
        // project width.
        thumbnailer.setTimeRange(TimeUnit.MILLISECONDS.toMicros(mSelectTimeMs), TimeUnit.MILLISECONDS.toMicros(mSelectTimeMs), 1);
        thumbnailer.setImageSize(project.getWidth());
        thumbnailer.setOnProgressCallback((t, idx, bitmap) -> {
            // When the crop view is shown, the frame is placed in it and the crop is scaled from
            // the poster image size up to project width; for example, width 1080 and poster size
            // 360 give a factor of 3.0.
            if (mCropView.getVisibility() == View.VISIBLE) {
                if (project.getWidth() > 0) {
                    mCropView.getCropImageView().setImageBitmap(bitmap);
                    int imageSize = getResources().getDimensionPixelSize(R.dimen.taopai_poster_image_size);
                    bitmap = mCropView.getFixedCroppedBitmap(((float) project.getWidth()) * 1.0f / (float) imageSize);
                }
            }
            // Whether the save succeeds or fails, the activity ends through onSaveCoverFinish; a
            // failure passes a null file and an exception.
            if (BitmapLoadUtils.saveBitmapToFile(bitmap, coverFile, isIhome)) {
                onSaveCoverFinish(coverFile, null);
            } else {
                onSaveCoverFinish(null, new RuntimeException("generate cover fail"));
            }

        });
        thumbnailer.start();
    }


    public final void saveBitmapToFileAndExit() {
        Project project = session.getProject();
        boolean isIhome = isIhomeScene();
        File coverFile = ProjectCompat.getVideoCoverPath(this, project, isIhome);
        // The cropped bitmap is taken on the calling thread before the background task, since it
        // reads the crop view.
        Bitmap bitmap = mCropView.getCroppedBitmap();
        // The file is written on AsyncTask's shared executor, and the result is posted back
        // through UIPoster so the loading view and finish calls run on the UI thread.
        AsyncTask.execute(() -> {
            if (BitmapLoadUtils.saveBitmapToFile(bitmap, coverFile, isIhome)) {
                UIPoster.post(() -> {
                    onSaveCoverFinish(coverFile, null);
                });
            } else {
                UIPoster.post(() -> {
                    onSaveCoverFinish(null, new RuntimeException("save bitmap fail"));
                });
            }
        });
    }


}
