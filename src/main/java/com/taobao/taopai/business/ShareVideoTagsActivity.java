/*
 * Lets the user pick video tags from server-supplied groups. onCreate reads the tags chosen
 * earlier from the intent, shows the loading view and fetches tag groups with query parameters
 * parsed from the "URL" extra. The response adds one TagGroupView per group, seeded with the
 * earlier tags. Each group reports check changes to onTagChange, which keeps
 * mSelectedGroupTagsList and enables confirm only when its size equals the group count. Confirm
 * returns the list with RESULT_OK, and onDestroy disposes the pending request.
 */
package com.taobao.taopai.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.bean.share.TagResultModel;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.ut.VideoTagPageTracker;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.UriSupport;
import com.taobao.taopai.business.view.share.TagGroupView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Map;

/**
 * 短视频标签页面
 */
public class ShareVideoTagsActivity extends ShareBaseActivity implements TagGroupView.OnGroupTagChangeListener {

    /**
     * Intent key under which the caller passes the tags chosen on an earlier visit.
     */
    private static final String EXTRA_KEY_SHARE_OLD_TAGS = "taopai_share_old_tags";
    /**
     * Starts empty and changes only through onTagChange. It is returned as the page result on
     * confirm.
     */
    ArrayList<TagGroupView.GroupTags> mSelectedGroupTagsList = new ArrayList<>();
    TagResultModel mTagResultModel;
    private DataService dataService;
    /**
     * Handle to the tag request, kept so onDestroy can dispose it.
     */
    private Disposable getVideoTagJob;
    private LinearLayout mTagGroupContainer;
    private Button mConfirmBtn;
    private ArrayList<TagGroupView.GroupTags> mSelectedOldTagsList;

    /**
     * 校验处理网络数据
     */
    private void onVideoTagResponse(TagResultModel tagResultModel, Throwable ex) {
        // The loading view is hidden first, so every outcome below, including finishing, clears
        // it.
        dismissProgress();
        if (ex != null) {
            finish();
            return;
        }

        // With no groups there is nothing to choose, so the page closes without setting a result.
        if (tagResultModel == null || tagResultModel.getGroups() == null || tagResultModel.getGroups().size() == 0) {
            finish();
            return;
        }
        // Stored before any group view exists, so onTagChange can read the group count as soon as
        // views report changes.
        this.mTagResultModel = tagResultModel;
        //开始添加标签
        int tagGroupCount = mTagResultModel.getGroups().size();
        for (int index = 0; index < tagGroupCount; index++) {
            TagGroupView tagGroupView = new TagGroupView(this);
            tagGroupView.setOnGroupTagChangeListener(this);
            // The earlier selection lets each group pre-check its tags. It is null when the caller
            // passed none.
            tagGroupView.setData(mTagResultModel.getGroups().get(index), mSelectedOldTagsList);
            mTagGroupContainer.addView(tagGroupView);
        }

        //设置标签
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the confirm with the number of groups, or 0 when the model is absent.
                TPUTUtil.VideoTag.onConfirm(mTagResultModel != null && mTagResultModel.getGroups() != null ? mTagResultModel.getGroups().size() : 0);
                Intent intent = new Intent();
                if (mSelectedGroupTagsList != null) {
                    intent.putParcelableArrayListExtra("video_selected_tags", mSelectedGroupTagsList);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataService = DataService.newInstance(this);
        setContentView(R.layout.taopai_activity_share_video_tags);
        // The action bar title is hidden by initToolbar, so this text shows in the layout's own
        // title view.
        initToolbar(R.id.toolbar_taopai_share_video_tags, R.id.toolbar_taopai_share_video_tags_title, "选择以下分类的标签");
        mTagGroupContainer = (LinearLayout) findViewById(R.id.ll_taopai_share_group_tags_container);
        mConfirmBtn = (Button) findViewById(R.id.btn_taopai_share_confirm_tags);
        // Disabled until onTagChange finds as many selected tags as there are groups.
        mConfirmBtn.setEnabled(false);
        if (getIntent() != null) {
            // The extra's presence is checked first, and only then is it read as a parcelable
            // list.
            if (getIntent().getSerializableExtra(EXTRA_KEY_SHARE_OLD_TAGS) != null) {
                mSelectedOldTagsList = getIntent().getParcelableArrayListExtra(EXTRA_KEY_SHARE_OLD_TAGS);
            }
        }

        showProgress();
        if (getIntent().getExtras() != null) {
            // A missing "URL" key parses an empty string, which gives whatever UriSupport returns
            // for an empty URI as the request parameters.
            Map<String, String> params = UriSupport.getParameters(Uri.parse(getIntent().getExtras().getString("URL", "")));
            // The callback receives either a model or an error, and onVideoTagResponse handles
            // both.
            getVideoTagJob = dataService.fetchWeitaoTag(params).subscribe((tagResultModel, ex) -> ShareVideoTagsActivity.this.onVideoTagResponse(tagResultModel, ex));
        }
    }

    @Override
    protected void onPause() {
        VideoTagPageTracker.TRACKER.onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoTagPageTracker.TRACKER.onActivityResume(this, null);
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a late response from adding views to a destroyed activity.
        if (getVideoTagJob != null) {
            getVideoTagJob.dispose();
            getVideoTagJob = null;
        }
        super.onDestroy();
    }

    /**
     * 处理标签切换的数据变化
     */
    @Override
    public void onTagChange(TagGroupView.GroupTags tag, boolean tagChecked) {
        //防止重复添加或重复删除
        if (tagChecked && mSelectedGroupTagsList.contains(tag)) {
            // Repeat check or uncheck events are ignored, so the list holds each tag at most once
            // and its size counts distinct selections.
            return;
        } else if (!tagChecked && !mSelectedGroupTagsList.contains(tag)) {
            return;
        }
        if (tagChecked) {
            mSelectedGroupTagsList.add(tag);
        } else {
            mSelectedGroupTagsList.remove(tag);
        }

        //校验是否可以点击
        boolean canConfirm = mSelectedGroupTagsList.size() == mTagResultModel.getGroups().size();
        mConfirmBtn.setEnabled(canConfirm);
    }
}
