/*
 * Turns a downloaded template directory into the manager's shared detailBean. It reads the meta
 * and marvel files, builds the sub-video list at the manager's ratio, and copies name, tid, cover,
 * duration and music id from the material detail. It then reports ready, or reports failure
 * through onFileError when the bean has no sub-videos or no marvel path.
 */
package com.taobao.tixel.pibusiness.template.detail;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.pibusiness.template.detail.bean.SubVideoBean;
import com.taobao.tixel.pimarvel.model.base.MaterialDetailExtend;

import java.util.ArrayList;

class TemplateDetailParseCallback implements TemplateDownloader.FileCallback{

    final TemplateDetailManager manager;

    TemplateDetailParseCallback(TemplateDetailManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFileReady(String filePath) {
        TemplateDetailUtils.fillDetailFromDir(manager.detailBean, filePath);
        ArrayList<SubVideoBean> subVideoList = TemplateDetailUtils.buildSubVideoList(manager.detailBean.mMetaBean, manager.mRatio);
        manager.detailBean.mRatio = manager.mRatio;
        manager.detailBean.mSubVideoList = subVideoList;
        manager.detailBean.mName = manager.mMaterialDetail.getName();
        manager.detailBean.mTid = manager.mMaterialDetail.getTid();
        manager.detailBean.mCoverUrl = manager.mMaterialDetail.getLogoUrl();
        if (manager.mMaterialDetail.getExtend() != null) {
            MaterialDetailExtend mte = JSON.parseObject(manager.mMaterialDetail.getExtend(), MaterialDetailExtend.class);
            if (mte != null&&mte.videoConfig!=null) {
                manager.detailBean.mDurationS = mte.videoConfig.time;
                manager.detailBean.mMusicId = mte.videoConfig.musicId;
            }
        }
        // When meta.json cannot be parsed, buildSubVideoList returns an empty list, so this branch
        // reports failure.
        if (manager.isResBeanInvalid()){
            //文件无效
            onFileError("资源解析失败");
        }else{
            manager.listener.onDetailReady(manager.detailBean);
        }

    }

    @Override
    public void onFileError(String errorMsg) {
        // Errors go to onDetailFailed, the same channel used when the material detail is missing.
        manager.listener.onDetailFailed(errorMsg);
    }
}
