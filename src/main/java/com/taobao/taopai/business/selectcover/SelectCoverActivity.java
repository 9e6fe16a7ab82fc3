package com.taobao.taopai.business.selectcover;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.base.BasePresenterActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.util.CompletionUtils;

public class SelectCoverActivity extends BasePresenterActivity<SelectCoverPresenter> {

    private TaopaiParams mParams;

    private VideoInfo mVideoInfo;

    /**
     * Only the first element's file URL is used. A null or empty elements array throws, and
     * checkData catches it.
     */
    private VideoInfo getVideoInfo() {
        mParams = TaopaiParams.from(getIntent().getData());
        Elements elements = JSONObject.parseArray(mParams.elements, Elements.class).get(0);

        String path = elements.getFileUrl();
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
