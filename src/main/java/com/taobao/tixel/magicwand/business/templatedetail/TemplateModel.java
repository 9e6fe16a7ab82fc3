/*
 * Holds the state for one template's detail screen: a MaterialDetail is fetched by template id or
 * set directly, and its resource is then loaded and parsed into a TemplateDetailBean.
 * requestDetail stores the fetched detail in mMaterialDetail, which requestRes needs, so a detail
 * must be present before resources are requested, or requestRes fails at once. Both requests go
 * through one TemplateDetailHelper, and clear() forwards to that helper's clear(). The parsed bean
 * is handed out only while it passes isResBeanInvalid's checks.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

import android.text.TextUtils;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateDetailBean;

import java.util.ArrayList;

class TemplateModel {
    /**
     * Resource results go to the callback given to the constructor, while detail results go to the
     * callback passed to requestDetail.
     */
    interface ITemplateModelCallBack {
        void onResRetrieveSucc(TemplateDetailBean resBean);

        void onResRetrieveFail(String detailRetrieveFailReason);

        void onDetailRetrieveSucc(MaterialDetail materialDetail);

        void onDetailRetriveFail(String detailRetrieveFailReason);
    }

    private final ITemplateModelCallBack mCallBack;

    private MaterialDetail mMaterialDetail;
    private TemplateDetailBean mTemplateDetailBean;
    private final TemplateDetailHelper mTemplateDetailHelper;

    /**
     * This ratio is copied into the parsed bean and into every sub-video, and it stays fixed for
     * the model's lifetime.
     */
    private final int mRatio;
    private int mTemplateId;
    /**
     * Guards against overlapping detail requests. It is set before the helper call and reset in
     * both helper callbacks.
     */
    private boolean mDetailRequesting = false;

    TemplateModel(int mRatio, ITemplateModelCallBack callBack) {
        mCallBack = callBack;
        this.mRatio = mRatio;
        mTemplateDetailHelper = new TemplateDetailHelper();
    }

    public void setMaterialDetail(MaterialDetail materialDetail) {
        mMaterialDetail = materialDetail;
    }

    public void setTemplateId(int id) {
        mTemplateId = id;
    }

    /**
     * 获取资源，资源无效时返回null
     */
    TemplateDetailBean getResBean() {
        if (isResBeanInvalid()) {
            return null;
        } else {
            return mTemplateDetailBean;
        }
    }

    MaterialDetail getMaterialDetail() {
        return mMaterialDetail;
    }

    /**
     * 请求资源，请求完或者失败后走回调
     *
     */
    void requestRes() {
        // With no detail there is nothing to load, so failure is reported synchronously through
        // the constructor's callback.
        if (mMaterialDetail == null) {
            mCallBack.onResRetrieveFail("detail invalid");
            return;
        }
        mTemplateDetailHelper.loadRes(mMaterialDetail, new TemplateDetailHelper.ITemplateResCallBack() {
            @Override
            public void onResRetrieveSucc(String templatePath) {
                //解析资源
                mTemplateDetailBean = TemplateParseHelper.parseTemplateDetail(templatePath);
                // If meta.json could not be parsed, mMetaBean is null and this list comes back
                // empty, so the check below rejects the bean.
                ArrayList<SubVideoBean> mSubVideoList = TemplateParseHelper.getSubVideoList(mTemplateDetailBean.mMetaBean, mRatio);
                mTemplateDetailBean.mRatio = mRatio;
                mTemplateDetailBean.mSubVideoList = mSubVideoList;
                // Name, id, cover and duration come from the material detail, not from the
                // template files.
                mTemplateDetailBean.mName = mMaterialDetail.getName();
                mTemplateDetailBean.mTid = mMaterialDetail.getTid();
                mTemplateDetailBean.mCoverUrl = mMaterialDetail.getLogoUrl();
                mTemplateDetailBean.mDurationS = mMaterialDetail.getExtend().videoConfig.time;
                // The parser always sets the marvel path, so in practice this fails when the
                // sub-video list is empty, for example when meta.json is missing or unreadable.
                if (isResBeanInvalid()) {
                    //填充的json有问题
                    onResRetrieveFail("资源解析失败");
                } else {
                    mCallBack.onResRetrieveSucc(mTemplateDetailBean);
                }
            }

            @Override
            public void onResRetrieveFail(String reason) {
                mCallBack.onResRetrieveFail(reason);
            }
        });
    }

    void requestDetail(ITemplateModelCallBack callBack) {
        if (mTemplateId <= 0) {
            callBack.onDetailRetriveFail("templateid invalid");
        } else {
            // A second call while a request is in flight returns silently and its callback is
            // never invoked, so only the first caller hears the result.
            if (mDetailRequesting) {
                return;
            }
            mDetailRequesting = true;
            mTemplateDetailHelper.requestMaterialDetail(mTemplateId, new TemplateDetailHelper.ITemplateDetailCallBack() {
                @Override
                public void onDetailRetrieveSucc(MaterialDetail materialDetail) {
                    // Stored so that a later requestRes can load this detail's resources.
                    mMaterialDetail = materialDetail;
                    mDetailRequesting = false;
                    callBack.onDetailRetrieveSucc(materialDetail);
                }

                @Override
                public void onDetailRetrieveFail(String reason) {
                    mDetailRequesting = false;
                    callBack.onDetailRetriveFail(reason);
                }
            });
        }
    }

    void clear() {
        mTemplateDetailHelper.clear();
    }

    private boolean isResBeanInvalid() {
        // The bean is invalid when there is no bean, when its sub-video list is null or empty, or
        // when its marvel json path is empty.
        if (mTemplateDetailBean == null || mTemplateDetailBean.mSubVideoList == null || mTemplateDetailBean.mSubVideoList.isEmpty() || TextUtils.isEmpty(mTemplateDetailBean.mMarvelJsonPath)) {
            return true;
        } else {
            return false;
        }
    }
}
