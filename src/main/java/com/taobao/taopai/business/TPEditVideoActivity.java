/*
 * Drives the video editing screen for the session's project: init prepares the session, the
 * injected component and the EditorModel, then after the permission check loads model data, builds
 * the preview player and builds the edit area. The edit area is either a strip of template tags in
 * preview mode or a tabbed pager of feature fragments. Player changes reach the UI through the
 * model's property callback, which updates the play button and the tag indicator. Filter changes
 * are written into the project, and leaving the screen routes to the next page with a result
 * bundle or finishes, with a confirmation first on the direct-to-edit path.
 */
package com.taobao.taopai.business;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Observable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.edit.EditTypeDecider;
import com.taobao.taopai.business.edit.EditorHost;
import com.taobao.taopai.business.edit.EditorModel;
import com.taobao.taopai.business.edit.TPEditFeatureBaseFragment;
import com.taobao.taopai.business.edit.TPEditFragmentPagerAdapter;
import com.taobao.taopai.business.edit.filter.TPEditFilterController;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.record.widget.PlayIndicatorView;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.ui.common.OnActivityResult;
import com.taobao.taopai.business.ut.VideoEditPageTracker;
import com.taobao.taopai.business.util.CompletionUtils;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.NoGestureViewPager;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.utils.TPViewUtil;
import com.taobao.tixel.api.export.TixelPlayer;
import com.taobao.tixel.api.session.SessionUsage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

public class TPEditVideoActivity extends BaseActivity implements ObjectLocator<Void>, EditorHost,
        TPEditFilterController.IFilterChangedListener, OnActivityResult, Provider<EditorModel> {
    private static final String TAG = "taopai-TPEditVideoActivity";
    /**
     * Request code handed to the exit confirmation dialog and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_CONFIRM_EXIT = 1;

    /**
     * Built in init and handed out by locate when EditorComponent is asked for.
     */
    private EditorComponent component;
    /**
     * Created in init; get() and locate return it, so both yield null before init runs.
     */
    EditorModel model;
    /**
     * Created only in initView, so it stays null when permissions are missing or the session is
     * broken; the lifecycle and button handlers check for null first.
     */
    TixelPlayer compositingPlayer;
    /**
     * Created in init from the session; onCutFinish commits a "clip" event on it.
     */
    private TixelMission mTixelMission;

    private View btnPlay;
    private View btnBack;
    private View btnGoNext;
    private SurfaceView surfaceView;
    TPEditFragmentPagerAdapter fragmentPagerAdapter;
    ArrayList<String> featureList;
    private FrameLayout flPreviewExtraContaner;
    /**
     * Set only by handlePreviewTags when the project has template tags; updateTemplatePreView
     * skips its work while this is null.
     */
    private PlayIndicatorView playIndicatorView;

    /**
     * Index into featureList chosen from the "to_edit_type" parameter; stays 0 in preview mode.
     */
    private int defaultTabIndex;

    /**
     * Property id 5 refreshes the play button and id 4 refreshes the tag indicator; every other id
     * is ignored.
     */
    private final Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            switch (propertyId) {
            case 5:
                onStateChanged();
                break;
            case 4:
                onTimeChanged();
                break;
            }
        }
    };

    /**
     * 跳转到发布页前的处理操作
     *
     * 分别对普通发布路径与直接编辑路径做处理
     */
    private void gotoMergeActivity() {
        // Captured before navigating so tracking reports the project that was sent on.
        Project project = session.getProject();
        // Direct-to-edit goes to the merge page; otherwise the caller-given post-edit URL is
        // opened with clear-top and single-top, returning to an existing instance of that page.
        if (mTaopaiParams.isDirectToEdit()) {
            // The bundle carries the music or filter result from createResult, then the session
            // data, then the entry parameters under "taopai_enter_param".
            Bundle bundle = createResult();
            session.fillSessionData(bundle);
            bundle.putSerializable("taopai_enter_param", mTaopaiParams);
            TPControllerInstance.getInstance(this).nextTo(PageUrlConstants.MERGE_VIDEO_PAGE_URL, bundle);
        } else {
            String postEditActivityUrl = mTaopaiParams.getPostEditActivityUrl();
            Bundle bundle = createResult();

			Intent intent = new Intent();
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			session.fillSessionData(bundle);
			bundle.putSerializable("taopai_enter_param", mTaopaiParams);
            TPControllerInstance.getInstance(this).nextTo(postEditActivityUrl, bundle,
                    new int[]{Intent.FLAG_ACTIVITY_CLEAR_TOP, Intent.FLAG_ACTIVITY_SINGLE_TOP});
        }

        TPUTUtil.onVideoEditToNext(project, mTaopaiParams);

    }

    private void handlePreviewTags() {

        // Without template tags the edit area stays hidden and no indicator is created.
        final ArrayList<VideoTagInfo> templateVideoTags = ProjectCompat.getTemplateVideoTags(session.getProject());
        if (templateVideoTags == null || templateVideoTags.size() == 0) {
            return;
        }
        findViewById(R.id.ll_edit_area_root).setVisibility(View.VISIBLE);
        LinearLayout llTags = findViewById(R.id.ll_preview_tags);
        playIndicatorView = findViewById(R.id.tag_indicator_container);

        llTags.setVisibility(View.VISIBLE);

        playIndicatorView.fillContainer(templateVideoTags);

        // Tapping a tag seeks the player to that tag's start time; the list captured here is the
        // one that was on screen when it was built.
        playIndicatorView.setTagSelectedListener(new PlayIndicatorView.ITagSelectedListener() {
            @Override
            public void tagSelected(int position) {
                compositingPlayer.seekTo(templateVideoTags.get(position).startTime);
            }
        });
    }

    /**
     * initialize must run before isBroken is checked; on failure the activity finishes and false
     * tells the caller to skip building views.
     */
    private boolean initDataOrQuit() {
        model.initialize();
        if (session.isBroken()) {
            TPUTUtil.VideoEdit.onProjectLoadFailure();
            ToastUtil.toastShow(this, getResources().getString(R.string.taopai_recorder_videofile_fail));
            finish();
            return false;
        }
        return true;
    }

    private void initEditArea() {

        if (mTaopaiParams.isPreviewEditorMode()) {
            // 预览模式仅展示模板视频标签
            handlePreviewTags();
        } else {
            findViewById(R.id.ll_edit_area_root).setVisibility(View.VISIBLE);
            TabLayout tabLayout = findViewById(R.id.tab_layout);
            final NoGestureViewPager viewPager = findViewById(R.id.viewpager);

            EditTypeDecider decider = new EditTypeDecider();
            // Feature keys such as "music" decide which tabs appear and in which order.
            featureList = decider.getEditFeature(mTaopaiParams);

            // 背景音频只读时不提供音乐编辑
            Project project = session.getProject();
            if (ProjectCompat.isAudioTrackReadOnly(project)) {
                featureList.remove("music");
            }

            // to_edit_type 决定默认选中的 tab
            defaultTabIndex = decider.getFeatureIndex(featureList, mTaopaiParams.get("to_edit_type"));
            // The first index is given to the adapter as well as to the pager below.
            fragmentPagerAdapter = new TPEditFragmentPagerAdapter(getSupportFragmentManager());
            fragmentPagerAdapter.setFirstIndex(defaultTabIndex);

            // A feature the decider cannot make a fragment for is logged and gets no tab.
            for (String feature : featureList) {
                TPEditFeatureBaseFragment fragment = decider.createFragment(this, feature);
                if (fragment == null) {
                    Log.e(TAG, "unsupported feature: " + feature);
                    continue;
                }
                String tvTab = decider.getFeatureShowName(this, feature);
                fragmentPagerAdapter.addFragment(fragment, tvTab);
            }
            // An offscreen limit equal to the feature count keeps every feature fragment alive
            // while tabs are switched.
            viewPager.setOffscreenPageLimit(featureList.size());
            viewPager.setAdapter(fragmentPagerAdapter);
            viewPager.setCurrentItem(defaultTabIndex);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The filter tab is recognised by its localized title, not by its feature key.
                    if (fragmentPagerAdapter.getPageTitle(position).equals(getResources().getString(R.string.tp_edit_filter))) {
                        TPUTUtil.VideoEdit.filterTabExposure();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            tabLayout.setupWithViewPager(viewPager);

            // The page listener was added after setCurrentItem, so it never fires for the initial
            // page; this check counts the exposure when the filter tab opens first.
            if (fragmentPagerAdapter.getPageTitle(defaultTabIndex).equals(getResources().getString(R.string.tp_edit_filter))) {
                TPUTUtil.VideoEdit.filterTabExposure();
            }
        }
    }

    /**
     * Only the positive button closes the screen; cancel leaves editing open.
     */
    private void onConfirmExit(int resultCode) {
        if (resultCode == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }

    /**
     * Back key and back button both end here; on the direct-to-edit path a dialog asks first and
     * its answer comes back through onActivityResult with REQUEST_CODE_CONFIRM_EXIT.
     */
    final void onProcessFinished() {
        if (mTaopaiParams.isDirectToEdit()) {
            FragmentManager manager = getSupportFragmentManager();
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder()
                    .setPositiveButton(R.string.tp_common_confirm)
                    .setNegativeButton(R.string.tp_common_cancel)
                    .setMessage(R.string.tp_edit_back_dialog_tips)
                    .setCanceledOnTouchOutside(false)
                    .requestWindowFeature(Window.FEATURE_NO_TITLE);
            // showAllowingStateLoss lets the dialog appear even after state has been saved.
            builder.get(this, REQUEST_CODE_CONFIRM_EXIT).showAllowingStateLoss(manager, null);
        } else {
            finish();
        }
    }

    final void onStateChanged() {
        if (compositingPlayer == null) {
            return;
        }
        boolean isPlaying = compositingPlayer.isPlaying();
        // The activated state of the play button mirrors whether the player is playing.
        btnPlay.setActivated(isPlaying);
    }

    final void onTimeChanged() {
        if (compositingPlayer == null) {
            return;
        }
        int cur = compositingPlayer.getCurrentTimeMillis();
        updateTemplatePreView(cur);
    }

    /**
     * Highlights the first tag whose half-open range [startTime, endTime) holds cur; for tags
     * [0,3000) and [3000,6000), cur 3000 selects index 1, and a time past every tag changes
     * nothing.
     */
    private void updateTemplatePreView(int cur) {
        if (playIndicatorView != null) {
            ArrayList<VideoTagInfo> templateVideoTags = ProjectCompat.getTemplateVideoTags(session.getProject());
            if (templateVideoTags == null || templateVideoTags.size() == 0) {
                return;
            }
            for (int i = 0; i < templateVideoTags.size(); i++) {
                VideoTagInfo videoTagInfo = templateVideoTags.get(i);
                if (cur >= videoTagInfo.startTime && cur < videoTagInfo.endTime) {
                    playIndicatorView.updateIndicator(i);
                    break;
                }
            }
        }
    }

    @Override
    public void changed(int childIndex) {

    }

    /**
     * 完成点击按钮时，设置返回数据
     */
    @Override
    protected Bundle createResult() {
        Project project = session.getProject();
        Bundle extra = new Bundle();
        //background music path
        if (mTaopaiParams.isMusicEditorMode()) {
            extra.putSerializable("qn_template_music", ProjectCompat.getAudioTrack(project));
        } else if (mTaopaiParams.isFilterEditorMode()) {
            extra.putSerializable("qn_template_filter", ProjectCompat.getFilter(project));
        }

        return extra;
    }

    @Override
    public void filterChanged(FilterRes1 filterRes, int offset) {
        Project project = session.getProject();
        filterRes.filterIndex = offset;
        ProjectCompat.setFilter(project, filterRes);
        compositingPlayer.notifyContentChanged(1);
    }

    @Override
    public EditorModel get() {
        return model;
    }


    public String getDefaultTabDesc() {
        // Yields the feature key of the default tab, or null when no feature list was built, as in
        // preview mode.
        if (featureList != null && featureList.size() > defaultTabIndex) {
            return featureList.get(defaultTabIndex);
        }
        return null;
    }

    public int getDefaultTabIndex() {
        return defaultTabIndex;
    }

    public Project getProject() {
        return session.getProject();
    }

    @Override
    public FrameLayout getTextEditorLayer() {
        return flPreviewExtraContaner;
    }

    @Override
    protected void goToNormalNext() {
        gotoMergeActivity();
    }

    @Override
    protected void init() {
        Log.e(TAG,"init");

        session.setSubMission(SubMission.VIDEOEDIT);
        session.setUsageHint(SessionUsage.VIDEO_EDIT);
        // Tracking Session
        mTixelMission = bootstrap.createMission(session);

        component = DaggerEditorComponent.builder()
                .setActivity(this)
                .setParams(mTaopaiParams)
                .setSessionClient(session)
                .get();
        model = new EditorModel(bootstrap, session);
        // Registered before any player exists, so state and time changes from the player set later
        // reach the button and the indicator.
        model.addOnPropertyChangedCallback(onPropertyChanged);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        //检查权限
        if (PermissionUtil.checkTaoPaiPermissions(this)) {
            if (!initDataOrQuit()) {
                return;
            }
            initView();
            initEditArea();
        }
    }

    protected void initView() {
        // Window flags go fullscreen before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.e(TAG, "initView begin");
        setContentView(R.layout.new_tp_edit_video_layout);

        btnPlay = findViewById(R.id.taopai_editor_playback_btn);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (compositingPlayer != null) {
                    // Toggles the target play state, the state the player is moving toward, which
                    // can differ from isPlaying during a switch.
                    boolean playing = compositingPlayer.isTargetPlaying();
                    compositingPlayer.setTargetPlaying(!playing);
                }
            }
        });
        btnBack = findViewById(R.id.tp_edit_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onProcessFinished();
            }
        });
        btnGoNext = findViewById(R.id.img_goto_next);
        btnGoNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is saved before navigation so the next page sees the edits.
                model.save();
                goNext();
            }
        });

        flPreviewExtraContaner = findViewById(R.id.fl_preview_area_extra);
        surfaceView = findViewById(R.id.video_surface);

        ConstraintLayout editPreviewArea = findViewById(R.id.tp_edit_video_preview);

        Project project = session.getProject();

        // Video Preview Area
        TPViewUtil.setConstraintRatio(surfaceView, project.getWidth(), project.getHeight());
        TPViewUtil.setConstraintRatio(flPreviewExtraContaner, project.getWidth(), project.getHeight());
        // The surface buffer matches the project's pixel size whatever the view size.
        surfaceView.getHolder().setFixedSize(project.getWidth(), project.getHeight());
        surfaceView.setVisibility(View.GONE);

        // 布局完成后再显示预览画面
        editPreviewArea.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> editPreviewArea
                .post(() -> surfaceView.setVisibility(View.VISIBLE)));
        // The player draws into the holder of the surface set up above.
        compositingPlayer = bootstrap.createPlayer(session, surfaceView.getHolder());

        compositingPlayer.setShardMask(0xfffcffff);
        compositingPlayer.setProject(project);

        // The model receives the player so its property callbacks can reflect playback.
        model.setPlayer(compositingPlayer);
        // Starts in the not-playing look until the first state change arrives.
        btnPlay.setActivated(false);
    }

    @Override
    public boolean isParamsAvailable(Intent intent) {
        // 项目数据已存在则直接返回有效，否则根据入参补全视频信息
        if (!ProjectCompat.isEmpty(session.getProject())) {
            return true;
        } else if (mTaopaiParams.elements != null && !mTaopaiParams.elements.equals("")) {

            // The elements parameter is a JSON array; only its first entry's file URL is used to
            // fill in size, ratio and a video track starting at 0 on an empty project.
            List<Elements> elementsList = JSONObject.parseArray(mTaopaiParams.elements, Elements.class);
            if (elementsList.isEmpty()) {
                return false;
            }
            Elements elements = elementsList.get(0);
            String eUrl = elements.getFileUrl();
            VideoInfo videoInfo = CompletionUtils.CompletionVideoInfo(eUrl);
            // When the URL cannot be turned into video info, false is returned.
            if (videoInfo != null) {
                Project project = session.getProject();
                ProjectCompat.setVideoSize(project, videoInfo.getWidth(),
                        videoInfo.getHeight());
                ProjectCompat.setRatio(project, videoInfo.getRatioType());
                ProjectCompat.addVideoTrack(project, videoInfo.getPath(), 0f);
                return true;
            }
        }
        return false;
    }

    @Override
    public <T> T locate(Void metatype, Class<T> type) {
        if (EditorComponent.class == type) {
            return type.cast(component);
        } else if (EditorModel.class == type) {
            return type.cast(model);
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the exit confirmation request is handled here.
        switch (requestCode) {
        case REQUEST_CODE_CONFIRM_EXIT:
            onConfirmExit(resultCode);
            break;
        }
    }

    @Override
    public void onCutFinish() {
        // When the cut leaves the project empty, a toast asks the user to record again and the
        // screen closes.
        if (ProjectCompat.isEmpty(session.getProject())) {
            ToastUtil.toastShow(this, "无视频可编辑，请重拍！");
            finish();
            return;
        }
        if (compositingPlayer != null) {
            // The player is told its content changed before the model processes the cut.
            compositingPlayer.notifyContentChanged(512);
        }
        model.videoCut();
        mTixelMission.commit("clip");
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG,"onDestroy");
        if (compositingPlayer != null) {
            // The player is closed before super.onDestroy.
            compositingPlayer.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it follows the same path as the back button instead of finishing at
        // once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onProcessFinished();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
        if (compositingPlayer != null) {
            // The player is paused along with the page; onResume resumes it the same way.
            compositingPlayer.onPagePause();
        }
        VideoEditPageTracker.TRACKER.onActivityPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once PermissionUtil reports a grant, the setup skipped by init runs here; a denial
        // finishes the screen.
        if (PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
            if (!initDataOrQuit()) {
                return;
            }
            initView();
            initEditArea();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        VideoEditPageTracker.TRACKER.onActivityResume(this, mTaopaiParams);
        if (compositingPlayer != null) {
            compositingPlayer.onPageResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (compositingPlayer != null) {
            // Start and stop are forwarded to the player too; on stop it is told before
            // super.onStop.
            compositingPlayer.onPageStart();
        }
    }

    @Override
    protected void onStop() {
        if (compositingPlayer != null) {
            compositingPlayer.onPageStop();
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
