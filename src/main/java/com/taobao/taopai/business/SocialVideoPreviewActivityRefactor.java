/*
 * Hosts a BaseEditorContainerV2 that init() builds from the session, params and bootstrap. The
 * container's callbacks can finish the page, go to the merge step or open cover selection.
 * Lifecycle calls are forwarded to the container. gotoMergeActivity picks the next page, may also
 * start VideoMergeService, and commits a completion event with the segment count, paster id and
 * speed level taken from the launch intent. The chosen cover comes back through onActivityResult
 * and updates both the publish model and the params. locate hands out the EditorComponent, and
 * onNewIntent reloads params and session.
 */
package com.taobao.taopai.business;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.flares.InfoCollect;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.share.PublishModel;
import com.taobao.taopai.business.ut.PreviewPageTracker;
import com.taobao.taopai.business.util.CompletionUtils;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.videomerge.VideoMergeHelper;
import com.taobao.taopai.business.videomerge.VideoMergeService;
import com.taobao.taopai.container.edit.BaseEditorContainerV2;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.File;
import java.util.List;

/**
 * 描述：剪辑页界面
 */

public class SocialVideoPreviewActivityRefactor extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ObjectLocator<Void> {
    /**
     * Request code for the cover page, matched in onActivityResult.
     */
    private static final int ACTION_REQUEST_CODE_SELECT_COVER = 111;
    /**
     * Set only by onNewIntent. While false, gotoMergeActivity clears the extra params before
     * moving on.
     */
    private boolean mIsFromEdit = false;
    /**
     * mPasterId, mLevel and mSegmentCount are read from the intent in init and used only to commit
     * the completion event.
     */
    private String mPasterId;
    private int mLevel;
    private int mSegmentCount;
    private BaseEditorContainerV2 mContainer;
    /**
     * Dependency graph built in init and returned by locate for EditorComponent requests.
     */
    private EditorComponent component;
    private PublishModel model;

    @Override
    protected void beforeSuperCreate(Bundle savedInstanceState) {
        super.beforeSuperCreate(savedInstanceState);
        // Empties the saved-state bundle before the superclass create runs, so restoration finds
        // no saved entries and the page is rebuilt from the intent and session.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
    }

    @Override
    protected Bundle createResult() {
        // The result bundle carries the current params and session.
        return new SessionResult.Builder().setProject(mTaopaiParams).setSession(session).get();
    }

    /**
     * 走正常的下一步，跳转到合成界面
     */
    @Override
    protected void goToNormalNext() {
        gotoMergeActivity();
    }

    protected void gotoMergeActivity() {
        // Extra params are cleared only on the first pass. After onNewIntent the params from that
        // intent are kept.
        if (!mIsFromEdit) {
            mTaopaiParams.clearExtraParam();
        }
        InfoCollect.getInstance().sendVideoInfo(this);
        Bundle bundle = new Bundle();
        session.fillSessionData(bundle);
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);
        // When this switch is on, the controller's next() is skipped and the merge page URL is
        // opened directly. When it is off, next() is tried first and the merge page is opened only
        // if it returns false.
        boolean mTPPublishTwoPage = OrangeUtil.getUpdateArchRoundOneDowngrade();
        boolean result;
        if (!mTPPublishTwoPage) {
            result = TPControllerInstance.getInstance(this).next(bundle, "");
        } else {
            result = true;
        }
        if (!result || mTPPublishTwoPage) {
            TPControllerInstance.getInstance(this).nextTo(PageUrlConstants.MERGE_VIDEO_PAGE_URL, bundle);
        }
        // For async merges, VideoMergeService also starts with its own copy of the session data
        // and params, in addition to the navigation above.
        if (mTaopaiParams.isAsyncMerge()) {
            Intent intent = new Intent(this, VideoMergeService.class);
            Bundle data = new Bundle();
            session.fillSessionData(data);
            intent.putExtras(data);
            intent.putExtra("taopai_enter_param", mTaopaiParams);
            startService(intent);
        }

        // Committed on every route, whether next() or the merge URL was used.
        VideoMergeHelper.commitCompleteEvent(session.getProject(), mTaopaiParams, mLevel, mPasterId, mSegmentCount);

    }

    /**
     * Opened with a request code so the chosen cover path returns to onActivityResult.
     */
    final void startSelectCoverIntent() {
        Bundle data = new Bundle();
        session.fillSessionData(data);
        TPControllerInstance.getInstance(this).nextTo(PageUrlConstants.SHARE_VIDEO_COVER_PAGE_URL, data, ACTION_REQUEST_CODE_SELECT_COVER);
    }

    @Override
    protected void init() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        // Defaults are 0 for missing numeric extras and null for a missing paster id.
        mSegmentCount = intent.getIntExtra("SEGMENT_COUNT", 0);
        mPasterId = intent.getStringExtra("PASTER_ID");
        mLevel = intent.getIntExtra("SPEED_LEVEL", 0);
        component = DaggerEditorComponent.builder()
                .setSessionClient(session)
                .setParams(mTaopaiParams)
                .setActivity(this)
                .get();
        DataService dataService = DataService.newInstance(this);
        model = new PublishModel(this, mTaopaiParams, dataService);
        // The usage hint is set before the container is created with this session.
        session.setUsageHint(SessionUsage.VIDEO_PREVIEW);
        mContainer = new BaseEditorContainerV2(this, getSupportFragmentManager(), session, mTaopaiParams, bootstrap, new BaseEditorContainerV2.ActivityCallback() {
            @Override
            public void finish() {
                SocialVideoPreviewActivityRefactor.this.finish();
            }

            // Besides navigating, this callback and the cover callback below also record tracking
            // events.
            @Override
            public void gotoMergeActivity() {
                SocialVideoPreviewActivityRefactor.this.gotoMergeActivity();
                //打点
                TPUTUtil.VideoPreview.next(mTaopaiParams, session.getProject());
            }

            @Override
            public void openSelectCover() {
                SocialVideoPreviewActivityRefactor.this.startSelectCoverIntent();

                //打点
                TPUTUtil.VideoPreview.coverTab(mTaopaiParams);
            }
        });
        // The container's view becomes the content, then it is created and given the current
        // orientation. Later rotations arrive through onConfigurationChanged.
        setContentView(mContainer.getContainView());
        mContainer.create();
        mContainer.updateOrientation(getResources().getConfiguration().orientation);
    }

    /**
     * Returns true when the session project already has content. Otherwise it probes the first
     * entry of the elements JSON. If that probe yields video info, the project gets that one clip
     * as a single track at position 0. It returns false when elements is null or empty, the array
     * is empty, or the probe gives null.
     */
    @Override
    public boolean isParamsAvailable(Intent intent) {
        Project project = session.getProject();

        if (!ProjectCompat.isEmpty(project)) {
            return true;
        }

        String elements = mTaopaiParams.elements;
        if (elements != null && !elements.equals("")) {
            List<Elements> elementsList = JSONObject.parseArray(mTaopaiParams.elements, Elements.class);
            // An empty JSON array "[]" gives no element to read a file from.
            if (elementsList.isEmpty()) {
                return false;
            }
            String videFileUrl = elementsList.get(0).getFileUrl();
            VideoInfo videoInfo = CompletionUtils.CompletionVideoInfo(videFileUrl);
            // Null when no video info can be read for the file.
            if (videoInfo != null) {

                // Existing tracks are cleared so the project holds only the probed clip.
                ProjectCompat.clearVideoTrackList(project);
                ProjectCompat.setVideoSize(project, videoInfo.getWidth(), videoInfo.getHeight());
                ProjectCompat.setRatio(project, videoInfo.getRatioType());
                VideoTrack videoTrack = ProjectCompat.addVideoTrack(project, videoInfo.getPath(), 0);
                // The document duration is set to the clip's out point, so the timeline spans
                // exactly that one track.
                project.getDocument().setDuration(videoTrack.getOutPoint());
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tracking and container pause run after the superclass pause. onResume does the reverse.
        PreviewPageTracker.TRACKER.onActivityPause(this);
        if (mContainer != null) {
            mContainer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreviewPageTracker.TRACKER.onActivityResume(this, mTaopaiParams);
        if (mContainer != null) {
            mContainer.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mContainer != null) {
            mContainer.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mContainer != null) {
            mContainer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mContainer != null) {
            mContainer.destroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Marks the return path so the next merge keeps the extra params. The new params are
        // pushed into the publish model and the session is re-initialized from the same intent.
        mIsFromEdit = true;
        mTaopaiParams = (TaopaiParams) intent.getSerializableExtra("taopai_enter_param");
        model.updateParams(mTaopaiParams);
        session.initialize(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T locate(Void context, Class<T> type) {
        // Only EditorComponent is served. Any other type gets null.
        if (EditorComponent.class == type) {
            return type.cast(component);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_share_back) {            finish();
        } else if (id == R.id.share_to_edit_cut) {
            SocialRecordTracker.onEditClipEntrance(mTaopaiParams);
            // Each edit entry records which tool was tapped under "to_edit_type" in the params,
            // and gotoEditPage passes that to the edit page.
            mTaopaiParams.put("to_edit_type", "cut");
            gotoEditPage();        } else if (id == R.id.share_to_edit_filter) {
            SocialRecordTracker.onEditFilterEntrance(mTaopaiParams);
            mTaopaiParams.put("to_edit_type", "filter");
            gotoEditPage();        } else if (id == R.id.share_to_edit_selectmusic) {
            SocialRecordTracker.onEditMusicEntrance(mTaopaiParams);
            mTaopaiParams.put("to_edit_type", "music");
            gotoEditPage();        } else if (id == R.id.share_to_edit_effect) {
            SocialRecordTracker.onEditEffectEntrance(mTaopaiParams);
            mTaopaiParams.put("to_edit_type", "effect");
            gotoEditPage();        } else if (id == R.id.btn_share_publish) {
            gotoMergeActivity();        } else if (id == R.id.share_to_select_cover) {
            startSelectCoverIntent();
            SocialRecordTracker.onEditCoverEntrance(mTaopaiParams);
        }
    }

    /**
     * Sends the session data and the current params, including any "to_edit_type", to the edit
     * page.
     */
    private void gotoEditPage() {
        Bundle bundle = new Bundle();
        session.fillSessionData(bundle);
        bundle.putSerializable("taopai_enter_param", mTaopaiParams);
        TPControllerInstance.getInstance(this).nextTo(PageUrlConstants.EDIT_PAGE_URL, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the cover page are handled. The path is accepted only if it
        // is non-empty and readable, and then both the publish model and the params use it.
        if (resultCode == RESULT_OK && requestCode == ACTION_REQUEST_CODE_SELECT_COVER) {
            String path = data.getStringExtra("coverPath");
            if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                model.setPosterImagePath(path);
                mTaopaiParams.coverImagePath = path;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Relies on init having created mContainer.
        mContainer.updateOrientation(newConfig.orientation);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
