/*
 * Loads a template in two stages. First, loadTemplate fetches the material detail for the id given
 * to setTemplateId, and MaterialLoadCallback stores it. Then requestMaterialDetail downloads the
 * template's files, and TemplateDetailParseCallback fills detailBean from them, so this stage
 * needs that detail to be set first. setMetaJson is another way to fill detailBean, from meta JSON
 * text. Changing the id or the detail resets detailBean.
 */
package com.taobao.tixel.pibusiness.template.detail;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.filecache.MaterialFileHelper;
import com.taobao.tixel.pibusiness.template.detail.bean.SubVideoBean;
import com.taobao.tixel.pibusiness.template.detail.bean.TemplateDetailBean;
import com.taobao.tixel.pimarvel.model.base.MaterialDetailExtend;

import java.util.ArrayList;

/**
 * TemplateDetailManager 负责拉取和解析模板详情，并更新模板详情bean TemplateDetailBean
 */
public class TemplateDetailManager {

    /**
     * TemplateDetailParseCallback writes into this same instance rather than replacing it.
     */
    TemplateDetailBean detailBean = new TemplateDetailBean();

    final int mRatio;
    MaterialDetail mMaterialDetail;

    private final TemplateDownloader loader;

    /**
     * Set while a fetch is in flight. MaterialLoadCallback clears it on both success and error.
     */
    boolean loading = false;
    private int templateId;
    final TemplateDetailListener listener;

    public TemplateDetailManager(int ratio, TemplateDetailListener listener) {
        this.listener = listener;
        this.mRatio = ratio;
        loader = new TemplateDownloader();
    }

    public interface TemplateDetailListener {
        void onMaterialReady(MaterialDetail materialDetail);

        void onLoadFailed(String msg);

        void onDetailReady(TemplateDetailBean detailBean);

        void onDetailFailed(String msg);

    }

    /**
     * 按模板 id 拉取素材详情
     */
    public void loadTemplate(final TemplateDetailListener listener) {
        // Zero is the unset default, so loading before setTemplateId fails right away.
        if (templateId <= 0) {
            listener.onLoadFailed("templateid invalid");
            return;
        }
        // A repeated call during a fetch is dropped silently, and the listener passed here
        // receives nothing.
        if (loading) {
            return;
        }
        loading = true;
        loader.fetchDetail(templateId, new MaterialLoadCallback(this,listener));
    }

    public boolean isMaterialCached() {
        if (mMaterialDetail == null) {
            return false;
        }
        return MaterialFileHelper.isCacheExist(String.valueOf(mMaterialDetail.getTid()), mMaterialDetail.getVersion());
    }

    MaterialDetail getMaterialDetail(){
        return mMaterialDetail;
    }

    public void requestMaterialDetail() {
        if (mMaterialDetail == null) {
            listener.onDetailFailed("detail invalid");
            return;
        }
        // Replies go to the listener given to the constructor, not to the one passed to
        // loadTemplate.
        loader.downloadFile(mMaterialDetail, new TemplateDetailParseCallback(this));
    }


    public void setMetaJson(String metaJson) {
        detailBean.mMetaBean = TemplateDetailUtils.parseMetaJson(metaJson);
        ArrayList<SubVideoBean> subVideoList = TemplateDetailUtils.buildSubVideoList(detailBean.mMetaBean, mRatio);
        detailBean.mRatio = mRatio;
        detailBean.mSubVideoList = subVideoList;
        detailBean.mName = mMaterialDetail.getName();
        detailBean.mTid = mMaterialDetail.getTid();
        detailBean.mCoverUrl = mMaterialDetail.getLogoUrl();
        // Duration comes from videoConfig.time in the extend JSON. It is left unchanged when
        // extend has no videoConfig.
        MaterialDetailExtend mte = JSON.parseObject(mMaterialDetail.getExtend(), MaterialDetailExtend.class);
        if (mte != null&&mte.videoConfig!=null) {
            detailBean.mDurationS = mte.videoConfig.time;
        }
    }

    TemplateDetailBean getDetailBean() {
        return detailBean;
    }

    void clear() {
        loader.clear();
        detailBean.reset();
    }

    public boolean isResBeanInvalid() {
        return detailBean.isResBeanInvalid();
    }

    public void setMaterialDetail(final MaterialDetail value){
        // The check compares references, so passing the same object again keeps the parsed detail.
        if (value != mMaterialDetail) {
            detailBean.reset();
        }
        mMaterialDetail = value;
    }

    public void setTemplateId(int tid) {
        if (tid != templateId) {
            detailBean.reset();
        }
        templateId = tid;
    }
}
