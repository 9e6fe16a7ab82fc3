package com.taobao.taopai.business.selectcover;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.base.BasePresenterActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.util.CompletionUtils;
import com.taobao.taopai.business.project.Project;

public class SelectCoverActivity extends BasePresenterActivity<SelectCoverPresenter> {

    private TaopaiParams mParams;

    private VideoInfo mVideoInfo;

    /**
     * Only the first element's file URL is used. Without elements, the video is the first video
     * track of the session's project, which the flow's pages hand along in the extras. An empty
     * elements array or a project without video throws, and checkData catches it.
     */
    private VideoInfo getVideoInfo() {
        mParams = TaopaiParams.from(getIntent().getData());
        String path;
        if (TextUtils.isEmpty(mParams.elements)) {
            Project project = Sessions.bootstrap(this, null).createSessionClient().getProject();
            path = ProjectCompat.getVideoTrackByIndex(project, 0).getPath();
        } else {
            Elements elements = JSONObject.parseArray(mParams.elements, Elements.class).get(0);
            path = elements.getFileUrl();
        }
        return CompletionUtils.CompletionVideoInfo(path);
    }

    /**
     * Any parse failure or a null VideoInfo returns false, so mVideoInfo is non-null whenever this
     * returns true.
     */
    @Override
    protected boolean checkData() {
        try {
            mVideoInfo = getVideoInfo();
            return mVideoInfo != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Relies on checkData having set mParams and mVideoInfo first.
     */
    @Override
    protected SelectCoverPresenter createPresenter() {
        return new SelectCoverPresenter(this, mVideoInfo, mParams.defaultAspectRatio);
    }
}
