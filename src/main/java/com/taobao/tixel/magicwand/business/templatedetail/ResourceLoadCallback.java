/*
 * Completes the template detail once the template's resource folder is ready. It reads the
 * folder's files into the manager's detail bean and rebuilds the sub-video list at the manager's
 * ratio. It copies name, id and cover from the fetched material detail, and takes duration and
 * music id from that detail's JSON extend field. The finished bean goes to the manager's
 * constructor callback as loaded, or as invalid when the bean reports its resources invalid.
 * Download errors take the same invalid path.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.business.entry.entrance.MaterialDetailExtend;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;

import java.util.ArrayList;

class ResourceLoadCallback implements TemplateMaterialLoader.DownloadCallback {
    final TemplateDetailManager manager;

    ResourceLoadCallback(TemplateDetailManager manager) {
        this.manager = manager;
    }

    /**
     * Needs the manager's material detail to be set, as fetchDetail checks before starting the
     * download.
     */
    public void onFileReady(String path) {
        TemplateUtils.loadTemplateFiles(this.manager.templateDetail, path);
        ArrayList<SubVideoBean> subVideoList = TemplateUtils.buildSubVideoList(this.manager.templateDetail.mMetaBean, this.manager.mRatio);
        this.manager.templateDetail.mRatio = this.manager.mRatio;
        this.manager.templateDetail.mSubVideoList = subVideoList;
        this.manager.templateDetail.mName = this.manager.mMaterialDetail.getName();
        this.manager.templateDetail.mTid = this.manager.mMaterialDetail.getTid();
        this.manager.templateDetail.mCoverUrl = this.manager.mMaterialDetail.getLogoUrl();
        MaterialDetail materialDetail = this.manager.mMaterialDetail;
        if (materialDetail.getExtend() != null) {
            MaterialDetailExtend materialDetailExtend = JSON.parseObject(materialDetail.getExtend(), MaterialDetailExtend.class);
            if (materialDetailExtend != null && materialDetailExtend.videoConfig != null) {
                this.manager.templateDetail.mDurationS = materialDetailExtend.videoConfig.time;
                this.manager.templateDetail.mMusicId = materialDetailExtend.videoConfig.musicId;
            }
        }
        // Validity is checked only after every field is filled, so an invalid bean still carries
        // name, id and cover.
        if (this.manager.isResBeanInvalid()) {
            onError("资源解析失败");
        } else {
            this.manager.callback.onDetailLoaded(this.manager.templateDetail);
        }
    }

    public void onError(String reason) {
        this.manager.callback.onInvalid(reason);
    }
}
