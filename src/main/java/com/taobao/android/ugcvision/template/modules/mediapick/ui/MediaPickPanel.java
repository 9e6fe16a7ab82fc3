/*
 * Drives a media picking screen built on views already inflated in the host activity. It has a
 * folder list, a two-page ViewPager of video and photo grids, and tab radio buttons kept in step
 * with the pager by two listeners. Picks from the grids pass through onMediaPicked, which reports
 * an analytics event and can reject a video shorter than the current clip slot before handing over
 * to the subclass hook onMediaSelected. Camera and recorder results return through
 * onActivityResult, are scanned into the media store, and are then re-selected by path on the main
 * thread. Data sources arrive later through the bind methods, after construction.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.taobao.android.mediapick.IMediaPickClient;
import com.taobao.android.mediapick.BaseDataSource;
import com.taobao.android.mediapick.MediaPickClient;
import com.taobao.android.mediapick.media.ImageMedia;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.android.mediapick.media.VideoMedia;
import com.taobao.android.mediapick.query.MediaStoreQuery;
import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.modules.mediapick.MediaPickPresenter;
import com.taobao.android.ugcvision.template.modules.mediapick.config.PickConfig;
import com.taobao.android.ugcvision.template.modules.mediapick.datasource.GlobalData;
import com.taobao.android.ugcvision.template.modules.mediapick.helper.MediaUtils;
import com.taobao.android.ugcvision.template.modules.mediapick.helper.MultiTabChecker;
import com.taobao.android.ugcvision.template.modules.mediapick.helper.PickIntentFactory;
import com.taobao.android.ugcvision.template.modules.mediapick.ui.holder.FolderHolder;
import com.taobao.android.ugcvision.template.modules.mediapick.ui.holder.ImageItemHolder;
import com.taobao.android.ugcvision.template.modules.mediapick.ui.holder.VideoItemHolder;
import com.taobao.android.ugcvision.template.modules.mediapick.ui.widget.LoadingDialog;
import com.taobao.android.ugcvision.template.util.TextTimeUtils;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.umipublish.util.ReportUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class MediaPickPanel {
    /**
     * These are both tab indices and ViewPager page indices; initViewPager adds the video page
     * first and the photo page second.
     */
    static int VIDEO_TAB = 0;
    static int PHOTO_TAB = 1;

    /**
     * Written by PageSelectListener and TabCheckListener whenever either the page or the radio
     * selection changes.
     */
    int currentTab = VIDEO_TAB;

    private TextView folderNameView;
    private View folderMoreView;
    View closeView;

    protected View cameraView;

    LinearLayout folderLayout;
    private RadioGroup mediaTypeTabGroup;
    RadioButton videoRadio;
    RadioButton imageRadio;
    FrameLayout folderListContainer;
    private FrameLayout mediaListContainer;
    ViewPager viewPager;

    private Animation topInAnimation;
    private Animation topOutAnimation;

    private Animation rotateDownAnimation;
    private Animation rotateUpAnimation;

    private TextView emptyVideoText;
    private TextView emptyPhotoText;

    private LoadingDialog loadingDialog = new LoadingDialog();

    /**
     * Used by pickMediaByPath to move selection onto the main thread, because it can be reached
     * from scanner callbacks or the copy task's background thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private IMediaPickClient folderPicker;
    IMediaPickClient videoPicker;
    /**
     * Created in initViewPager, so bindVideoList and bindPhotoList work only after the constructor
     * has run.
     */
    IMediaPickClient photoPicker;

    protected Activity mActivity;
    /**
     * Supplied through setBucketSelector. Folder clicks and path picks use it without a null
     * check.
     */
    MediaPickPresenter bucketSelector;

    private View.OnClickListener mOnClickListener = new ViewClickListener(this);

    private AnimationListenerBase mFolderListAnimationListener = new FolderAnimationEndListener(this);

    private SimplePageChangeListener mPageChangeListener = new PageSelectListener(this);
    private RadioGroup.OnCheckedChangeListener mTabListener = new TabCheckListener(this);

    protected boolean taopaiEnabled;
    /**
     * Captured when the Taopai cut page is opened, then pushed back to the controller when request
     * 10002 returns.
     */
    protected TaopaiParams taopaiParams;


    /**
     * The order matters: findViews must run first because every later step dereferences the found
     * views. findViews and initView can be overridden and run from this constructor, before any
     * subclass field initializers.
     */
    MediaPickPanel(Activity activity) {
        this.mActivity = activity;
        this.taopaiEnabled = MultiTabChecker.isMultiTab(mActivity);
        findViews();
        bindClickListeners();
        loadAnimations();
        initView();
    }

    private void bindClickListeners() {
        closeView.setOnClickListener(mOnClickListener);
        cameraView.setOnClickListener(mOnClickListener);
        folderLayout.setOnClickListener(mOnClickListener);
    }

    private void loadAnimations() {
        // topIn and topOut slide the folder list, and rotateDown and rotateUp turn the folder
        // arrow view.
        topInAnimation = AnimationUtils.loadAnimation(mActivity, AppResources.AnimIds.anim_template_mediapick_top_in);
        topOutAnimation = AnimationUtils.loadAnimation(mActivity, AppResources.AnimIds.anim_template_mediapick_top_out);
        rotateDownAnimation = AnimationUtils.loadAnimation(mActivity, AppResources.AnimIds.anim_template_mediapick_rotate_down);
        rotateUpAnimation = AnimationUtils.loadAnimation(mActivity, AppResources.AnimIds.anim_template_mediapick_rotate_up);
    }

    /**
     * The folder list uses the bar theme and only FolderHolder cells. Its view is added into
     * folderListContainer, which starts hidden until it is toggled.
     */
    private void initFolderPicker() {
        folderPicker = MediaPickClient.create(mActivity);
        folderPicker.setPickMode(IMediaPickClient.PickMode.SINGLE);
        folderPicker.setUISytle(PickConfig.ThemeOptions.barOptions);
        folderPicker.registerCell(FolderHolder.class);
        folderPicker.setListener(new FolderMediaListener(this));

        folderListContainer.addView(folderPicker.getView());
    }

    private void initTabs() {
        mediaTypeTabGroup.setOnCheckedChangeListener(mTabListener);

        // Reports the video tab's exposure up front, since the pager starts on VIDEO_TAB and no
        // page-change event fires for the first page.
        ReportUtils.exposureTrack("Page_UmiMaterial", "VideoTab",
                new HashMap<>(GlobalData.getInstance(mActivity).attributes));
    }

    /**
     * Each page is a FrameLayout that stacks the picker's grid under a centered, half-transparent
     * hint. The hint stays GONE until that page's data source reports no items.
     */
    private void initViewPager() {
        videoPicker = MediaPickClient.create(mActivity);
        photoPicker = MediaPickClient.create(mActivity);
        //add empty message for video page
        FrameLayout videoFrameLayout = new FrameLayout(mActivity);
        videoFrameLayout.addView(videoPicker.getView());
        emptyVideoText = new TextView(mActivity);
        emptyVideoText.setText(AppResources.StringIds.str_mediapick_empty_video);
        emptyVideoText.setTextColor(Color.WHITE);
        emptyVideoText.setAlpha(0.5f);
        emptyVideoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        emptyVideoText.setVisibility(View.GONE);
        FrameLayout.LayoutParams textLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLP.gravity = Gravity.CENTER;
        videoFrameLayout.addView(emptyVideoText, textLP);

        //add empty message for photo page
        FrameLayout photoFrameLayout = new FrameLayout(mActivity);
        photoFrameLayout.addView(photoPicker.getView());
        emptyPhotoText = new TextView(mActivity);
        emptyPhotoText.setText(AppResources.StringIds.str_mediapick_empty_photo);
        emptyPhotoText.setTextColor(Color.WHITE);
        emptyPhotoText.setAlpha(0.5f);
        emptyPhotoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        emptyPhotoText.setVisibility(View.GONE);
        FrameLayout.LayoutParams photoTextLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        photoTextLP.gravity = Gravity.CENTER;
        photoFrameLayout.addView(emptyPhotoText, photoTextLP);

        ArrayList<View> tabs = new ArrayList<>();
        tabs.add(videoFrameLayout);
        tabs.add(photoFrameLayout);

        viewPager = new ViewPager(mActivity);
        viewPager.setAdapter(new SimpleViewPageAdapter(tabs));
        viewPager.setOnPageChangeListener(mPageChangeListener);
        // The listener is attached first, so selecting the initial page goes through
        // PageSelectListener.
        viewPager.setCurrentItem(VIDEO_TAB);

        mediaListContainer.addView(viewPager);

        setupPicker(videoPicker);
        setupPicker(photoPicker);
    }

    /**
     * The list opens when the container is GONE or INVISIBLE and closes when it is VISIBLE. The
     * click is tracked either way.
     */
    final void toggleFolderList() {
        animateFolderList(folderListContainer.getVisibility() != View.VISIBLE);
        //监听——点击相册列表
        ReportUtils.clickTrack("Page_UmiMaterial", "OpenAlbums",
                new HashMap<>(GlobalData.getInstance(mActivity).attributes));
    }

    private void updateTaopaiParams() {
        TPControllerInstance.getInstance(mActivity).updateParams(taopaiParams);
    }


    /**
     * Applied to both grid pickers despite the parameter's name. Folder, video and image cells are
     * all registered, so one grid can show any of the three kinds.
     */
    private void setupPicker(IMediaPickClient videoPicker) {
        videoPicker.setPickMode(IMediaPickClient.PickMode.SINGLE);
        videoPicker.setUISytle(PickConfig.ThemeOptions.gridOptions);
        videoPicker.registerCell(FolderHolder.class);
        videoPicker.registerCell(VideoItemHolder.class);
        videoPicker.registerCell(ImageItemHolder.class);

        videoPicker.setListener(new PickerMediaListener(this, videoPicker));
    }


    /**
     * Builds an analytics event whose material_state is 2 when no clip slot is active (pickIndex
     * -1), and otherwise 3 when the media is already picked or 0 when it is new. Only videos can
     * be rejected: with a clip slot of 3000 and a video of 2000, state 1 is reported, a too-short
     * toast is shown, and onMediaSelected is never called.
     */
    void onMediaPicked(IMediaPickClient picker, com.taobao.android.mediapick.media.Media media, int position) {
        HashMap<String, String> attrs = new HashMap<>(GlobalData.getInstance(mActivity).attributes);
        if (media instanceof ImageMedia) {
            attrs.put("material_type", "1");
        } else if (media instanceof VideoMedia) {
            attrs.put("material_type", "0");
            attrs.put("material_duration", String.valueOf(((VideoMedia) media).duration));
        }
        //状态
        int pickIndex = GlobalData.getInstance(mActivity).pickIndex;
        if (pickIndex == -1) {
            attrs.put("material_state", "2");
        } else {
            // pickIndex must be -1 or a valid index into clips; any other value makes get throw.
            GlobalData.Clip clip = GlobalData.getInstance(mActivity).clips.get(pickIndex);
            //fragment_duration
            attrs.put("fragment_duration", String.valueOf(clip.duration));
            if (media instanceof VideoMedia) {
                if (((VideoMedia) media).duration < clip.duration) {
                    attrs.put("material_state", "1");
                    ReportUtils.clickTrack("Page_UmiMaterial", "MaterialSelect", attrs);

                    Toast.makeText(mActivity, mActivity.getString(AppResources.StringIds.str_mediapick_insufficient_length), Toast.LENGTH_SHORT).show();
                    return;

                }
            }

            if (GlobalData.getInstance(mActivity).containsMedia(media)) {
                attrs.put("material_state", "3");
            } else {
                attrs.put("material_state", "0");
            }
        }
        ReportUtils.clickTrack("Page_UmiMaterial", "MaterialSelect", attrs);
        onMediaSelected(picker,
                media, position);
    }

    /**
     * Hook for subclasses; the base class ignores camera clicks.
     */
    protected void onCameraClick() {

    }

    protected void findViews() {
        closeView = mActivity.findViewById(AppResources.IdResources.iv_close);
        cameraView = mActivity.findViewById(AppResources.IdResources.iv_camera);
        folderMoreView = mActivity.findViewById(AppResources.IdResources.v_folder_more);
        folderNameView = mActivity.findViewById(AppResources.IdResources.tv_folder_name);
        folderLayout = mActivity.findViewById(AppResources.IdResources.ll_folder);
        mediaTypeTabGroup = mActivity.findViewById(AppResources.IdResources.rg_mediaptype_tab);
        videoRadio = mActivity.findViewById(AppResources.IdResources.rb_video);
        imageRadio = mActivity.findViewById(AppResources.IdResources.rb_image);
        folderListContainer = mActivity.findViewById(AppResources.IdResources.fl_folderlist_container);
        mediaListContainer = mActivity.findViewById(AppResources.IdResources.fl_medialist_container);
    }


    /**
     * Passes a null picker and position 0 because the media came from a path lookup rather than a
     * grid tap. onMediaSelected overrides must handle the null.
     */
    private void selectBucket(MediaBucket bucket, Media media) {
        bucketSelector.loadBucket(bucket);
        onMediaSelected(null, media, 0);
    }

    private void onMediaScanned(String originPath, final String path, final Uri uri) {
        pickMediaByPath(originPath);
    }

    private static void onDialogCancel(TBMaterialDialog dialog, DialogAction which) {
    }

    /**
     * Confirming the close-tip dialog discards the current picks by finishing the activity.
     */
    private void onDialogConfirm(TBMaterialDialog dialog, DialogAction which) {
        mActivity.finish();
    }

    /**
     * Showing sets the container VISIBLE at once and hides the close and camera views. Hiding
     * leaves it VISIBLE until topOutAnimation ends, when FolderAnimationEndListener sets it GONE
     * and restores those views.
     */
    final void animateFolderList(boolean show) {
        if (show) {
            folderListContainer.startAnimation(topInAnimation);
            folderListContainer.setVisibility(View.VISIBLE);

            closeView.setVisibility(View.INVISIBLE);
            cameraView.setVisibility(View.INVISIBLE);
            folderMoreView.startAnimation(rotateDownAnimation);
        } else {
            folderListContainer.startAnimation(topOutAnimation);
            folderMoreView.startAnimation(rotateUpAnimation);

            topOutAnimation.setAnimationListener(mFolderListAnimationListener);
        }
    }

    public void setBucketSelector(MediaPickPresenter bucketSelector) {
        this.bucketSelector = bucketSelector;
    }

    private void updateEmptyPhoto(BaseDataSource bucket) {
        List<? extends Media> photos = bucket.getData();
        // A null or empty list shows the empty hint; any item hides it.
        emptyPhotoText.setVisibility((photos != null && photos.size() > 0) ? View.GONE : View.VISIBLE);
    }

    private void updateEmptyVideo(BaseDataSource bucket) {
        List<? extends Media> videos = bucket.getData();
        emptyVideoText.setVisibility((videos != null && videos.size() > 0) ? View.GONE : View.VISIBLE);
    }

    /**
     * Back navigation has three cases. An open folder list is closed first. Otherwise, if any
     * items are picked, the user must confirm through a dialog before the activity finishes. With
     * nothing picked, the activity finishes at once.
     */
    final void goBack() {
        if (folderListContainer.getVisibility() == View.VISIBLE) {
            animateFolderList(false);
        } else if (GlobalData.getInstance(mActivity).pickedItems != null && GlobalData.getInstance(mActivity).pickedItems.size() > 0) {
            new TBMaterialDialog.a(mActivity)
                    .rG(AppResources.StringIds.str_mediapick_cancel)
                    .rD(AppResources.StringIds.str_mediapick_confirm)
                    .rC(AppResources.StringIds.str_mediapick_close_tip)
                    .a((dialog, which) -> {
                        onDialogConfirm(dialog, which);
                    }).b((dialog, which) -> {
                onDialogCancel(dialog, which);
            })
                    .bHt().show();
        } else {
            mActivity.finish();
        }
    }

    /**
     * Nothing happens when no media matches the path or no buckets come back. Otherwise the first
     * bucket returned is loaded and the media is selected on the main thread.
     */
    final void pickMediaByPath(String path) {
        final com.taobao.android.mediapick.media.Media media = MediaUtils.findMediaByPath(mActivity, path);
        if (media == null) {
            return;
        }
        List<MediaBucket> buckets = MediaStoreQuery.queryBuckets(mActivity, 0);
        if (buckets != null && buckets.size() > 0) {
            MediaBucket bucket = buckets.get(0);
            mMainHandler.post(() -> selectBucket(bucket, media));
        }

    }

    public void onResume() {
    }

    /**
     * With the Taopai multi-tab flow, the current params are saved and the cut page is started
     * directly. Otherwise a bundle is built for the controller's branch_localcut route. Both
     * routes pass the clip duration in seconds and the source video's own duration.
     */
    void openVideoEditor(VideoMedia media, long duration) {
        if (taopaiEnabled) {
            taopaiParams = TPControllerInstance.getInstance(mActivity).getParams();
            PickIntentFactory.startCutPage(mActivity, null, taopaiParams, media.path, media.id, null, TextTimeUtils.toSeconds(duration),
                    GlobalData.getInstance(mActivity).attributes.get("tid"), String.valueOf(media.duration), 0);
        } else {
            Bundle bundle = PickIntentFactory.createBundle(mActivity, media.path,
                    media.id, null, TextTimeUtils.toSeconds(duration),
                    GlobalData.getInstance(mActivity).attributes.get("tid"), String.valueOf(media.duration), 0);
            TPControllerInstance.getInstance(mActivity).next(bundle, "branch_localcut");
        }
    }

    protected void onClipResult(String videoPath, long[] clipRange) {
    }

    /**
     * Hook for subclasses. It receives accepted picks from the grids, and path re-selections with
     * a null picker.
     */
    protected void onMediaSelected(IMediaPickClient picker, Media media, int position) {

    }

    public void bindVideoList(BaseDataSource videoBucket) {
        videoPicker.setDataSource(videoBucket);
        // The observer updates the empty hint only when the data source notifies it, not at bind
        // time.
        videoBucket.addObsever(() -> updateEmptyVideo(videoBucket));
    }


    public void bindPhotoList(BaseDataSource videoBucket) {
        photoPicker.setDataSource(videoBucket);
        videoBucket.addObsever(() -> updateEmptyPhoto(videoBucket));
    }

    public void bindFolderList(BaseDataSource folders) {
        folderPicker.setDataSource(folders);
    }

    public void hideLoading() {
        loadingDialog.dismissAllowingStateLoss();
    }

    /**
     * The folder picker must exist before the tabs and the pager. initViewPager also creates the
     * two grid pickers that the bind methods need.
     */
    protected void initView() {
        initFolderPicker();
        initTabs();
        initViewPager();
    }

    /**
     * A null or empty name is ignored, so the previous folder name stays on screen.
     */
    public void setFolderName(String folderName) {
        if (TextUtils.isEmpty(folderName)) {
            return;
        }
        folderNameView.setText(folderName);
    }

    /**
     * Request 10002 refreshes the saved Taopai params on the main thread whatever the result. The
     * extras are then checked in priority order: clip output, then recorded video, then image.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10002) {
            if (taopaiEnabled && taopaiParams != null && mActivity != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    updateTaopaiParams();
                });

            }
        }

        if (null == data) {
            return;
        }

        Bundle extras = data.getExtras();
        if (null == extras) {
            return;
        }
        String clipPath = extras.getString("clip_output_path");
        long[] clipRange = extras.getLongArray("clip_output_point");
        // A clip result needs both a path and exactly two range points; otherwise the code falls
        // through to the recording and image checks.
        if (!TextUtils.isEmpty(clipPath) && null != clipRange && clipRange.length == 2) {
            onClipResult(clipPath, clipRange);
            return;
        }

        String videoPath = extras.getString("record_output_path");
        String imagePath = extras.getString("IMAGE_PATH");

        if (!TextUtils.isEmpty(videoPath)) {
            // A recorded video is scanned where it is. A camera image is copied by CopyImageTask
            // first, and the copy is what gets selected.
            MediaScannerConnection.scanFile(
                    mActivity,
                    new String[]{videoPath},
                    new String[]{"video/mp4"},
                    (path, uri) -> onMediaScanned(videoPath, path, uri)
            );
        } else if (!TextUtils.isEmpty(imagePath)) {
            new CopyImageTask(this, imagePath).execute();
        }
    }

    public void onBackPressed() {
        goBack();
    }

    public void showLoading() {
        // The host activity must be a FragmentActivity, or this cast throws.
        loadingDialog.show(((FragmentActivity) mActivity).getSupportFragmentManager(), "loading");
    }

}
