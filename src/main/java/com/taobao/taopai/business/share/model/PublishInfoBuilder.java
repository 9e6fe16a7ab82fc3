/*
 * Fills a ShareVideoInfo in place through chained setters. It gathers launch parameters, session
 * and project data, the publish model's text, and the address choice. The constructor sets a
 * random session id and an empty tag list, and from(SessionClient) later replaces that session
 * with the client's id. get returns the same object the builder keeps changing, so calls made
 * after get still affect it.
 */
package com.taobao.taopai.business.share.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.share.PublishModel;
import com.taobao.taopai.business.util.MediaUtil;

import java.util.ArrayList;
import java.util.UUID;

public class PublishInfoBuilder {

    /**
     * Created once per builder and handed out by get without copying.
     */
    private final ShareVideoInfo shareVideoInfo;

    public PublishInfoBuilder() {
        this.shareVideoInfo = new ShareVideoInfo();
        //新建一个标签list，防止空指针
        this.shareVideoInfo.mTags = new ArrayList<>();
        this.shareVideoInfo.session = UUID.randomUUID().toString();
    }

    public PublishInfoBuilder from(final SessionClient sessionClient) {
        // Width and height are first set to the project's pixel size; setAspectRatio then replaces
        // them with ratio terms for the modes it knows, e.g. 720x1280 with mode 1 becomes 9 and
        // 16, while an unknown mode keeps 720x1280.
        this.shareVideoInfo.audioTrack = ProjectCompat.getAudioTrack(sessionClient.getProject());
        this.shareVideoInfo.session = sessionClient.getId();
        Project project = sessionClient.getProject();
        this.shareVideoInfo.width = project.getWidth();
        this.shareVideoInfo.height = project.getHeight();
        this.shareVideoInfo.setAspectRatio(ProjectCompat.getAspectRatioMode(project));
        return this;
    }

    /**
     * Sets description and title, and always resets aiRecommend to false.
     */
    public PublishInfoBuilder from(final PublishModel taopaiPublishModel) {

        setDescription(taopaiPublishModel.getVideoDesc())
            .setTitle(taopaiPublishModel.getFinalVideoTitle());

        this.shareVideoInfo.aiRecommend = false;
        return this;
    }

    public ShareVideoInfo get() {
        return shareVideoInfo;
    }

    public PublishInfoBuilder initialize(final TaopaiParams taopaiParams) {
        this.shareVideoInfo.srcScene = taopaiParams.srcScene;
        this.shareVideoInfo.bizScene = taopaiParams.bizScene;
        this.shareVideoInfo.templateId = taopaiParams.templateId;
        this.shareVideoInfo.mUploadVideoBizCode = taopaiParams.bizCode;
        this.shareVideoInfo.mBizType = taopaiParams.bizType;
        this.shareVideoInfo.contentBitCode = taopaiParams.contentBizCode;
        this.shareVideoInfo.mLocalVideoPath = taopaiParams.videoPath;
        this.shareVideoInfo.mLocalVideoCoverPath = taopaiParams.coverImagePath;
        // The video duration is divided by 1000 and truncated, so 15800 becomes 15.
        this.shareVideoInfo.mDuration = (int) (MediaUtil.getVideoDuration(taopaiParams.videoPath) * 1.0 / 1000);
        this.shareVideoInfo.topicBizId = taopaiParams.topicBizId;
        this.shareVideoInfo.topicBizType = taopaiParams.topicBizType;
        this.shareVideoInfo.topicId = taopaiParams.topicId;
        this.shareVideoInfo.activityId = taopaiParams.activityId;
        //URL完整参数
        this.shareVideoInfo.urlParams = taopaiParams.getParameters();
        //关联货品id
        if (taopaiParams != null && taopaiParams.topicGoodsID != null) {
            // Joins the goods ids with commas, e.g. ids 11 and 22 give "11,22".
            this.shareVideoInfo.itemIds = TextUtils.join(",", taopaiParams.topicGoodsID);
        }
        return this;
    }

    public PublishInfoBuilder setDescription(@Nullable final CharSequence description) {
        // A null description stays null rather than becoming the text "null".
        this.shareVideoInfo.mContent = description != null ? description.toString() : null;
        return this;
    }

    /**
     * For a QnA topic the topic's title wins and the given title is ignored; otherwise title must
     * be non-null, since toString is called on it.
     */
    @Deprecated
    public PublishInfoBuilder setTitle(final TaopaiParams taopaiParams, final CharSequence title) {
        if (taopaiParams.isQnaTopic()) {
            this.shareVideoInfo.mTitle = taopaiParams.topicTitle;
        } else {
            this.shareVideoInfo.mTitle = title.toString();
        }
        return this;
    }

    public PublishInfoBuilder setTitle(@Nullable String title) {
        this.shareVideoInfo.mTitle = title;

        return this;
    }

    public PublishInfoBuilder setVideoPosterPath(final String path) {
        this.shareVideoInfo.mLocalVideoCoverPath = path;
        return this;
    }

    /** The place the video is published at, as the address search page picked it (kept by name). */
    public PublishInfoBuilder setAddressInfo(@Nullable final com.taobao.lifeservice.addrsearch.DeliverAddressProvider.ArriveAddressInfo info) {
        // A null info leaves extendParams untouched; otherwise locationName falls back to the
        // address when the name is null or empty, and locationAddress always takes the address.
        if (info != null) {
            this.shareVideoInfo.extendParams.put("locationName", TextUtils.isEmpty(info.name) ? info.address : info.name);
            this.shareVideoInfo.extendParams.put("locationAddress", info.address);
        }
        return this;
    }
}
