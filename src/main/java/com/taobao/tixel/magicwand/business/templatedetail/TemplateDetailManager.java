/*
 * Holds the state of one template detail screen and drives its two-step loading. First, load
 * fetches the material detail for the current template id; then fetchDetail downloads that
 * detail's files, which are built into a TemplateDetailBean. Results come back through
 * DetailFetchCallback and ResourceLoadCallback, which write straight into this object's
 * package-private fields. Changing the template id or the material detail resets the bean.
 * Favourites are kept in a shared favourite data center keyed by the template id as a string.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.filecache.MaterialFileHelper;
import com.taobao.tixel.magicwand.business.entry.entrance.MaterialDetailExtend;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateDetailBean;
import com.taobao.tixel.magicwand.common.network.FavoriteDataCenterHolder;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TemplateDetailManager {
    private final TemplateMaterialLoader fetcher;
    /**
     * Replaced by clear, reset by the setters, and filled by ResourceLoadCallback or parseMeta.
     */
    TemplateDetailBean templateDetail = new TemplateDetailBean();
    final int mRatio;
    final Callback callback;
    MaterialDetail mMaterialDetail;
    private int templateId;
    /**
     * Set by load and cleared by DetailFetchCallback on success or error; while it is set, further
     * load calls are ignored.
     */
    boolean loading = false;

    public TemplateDetailManager(int ratio, Callback callback) {
        this.callback = callback;
        mRatio = ratio;
        fetcher = new TemplateMaterialLoader();
    }

    public interface Callback {
        void onError(String reason);


        void onInvalid(String reason);

        void onMaterialLoaded(MaterialDetail materialDetail);

        void onDetailLoaded(TemplateDetailBean detailBean);
    }

    /**
     * The callback passed here, not the constructor's, receives this fetch's material or error;
     * the constructor's callback gets the later file results. An id of zero or below is rejected
     * before the loading check, so it is reported even while a fetch runs.
     */
    public void load(Callback callback) {
        if (this.templateId <= 0) {
            callback.onError("templateid invalid");
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        fetcher.loadDetail(templateId, new DetailFetchCallback(this, callback));
    }

    boolean isCollected() {
        FavoriteDataCenterHolder instance = FavoriteDataCenterHolder.INSTANCE;
        // Requires a material detail to be set, because its tid is read directly.
        return instance.getFavoriteDataCenter().containsFavorite(String.valueOf(mMaterialDetail.getTid()), mMaterialDetail);
    }

    public boolean isCached() {
        // False when no detail is loaded; otherwise it asks the file cache whether this tid and
        // version are already stored.
        return mMaterialDetail == null ? false : MaterialFileHelper.isCacheExist(String.valueOf(this.mMaterialDetail.getTid()), this.mMaterialDetail.getVersion());
    }

    TemplateDetailBean getTemplateDetail() {
        return templateDetail;
    }

    MaterialDetail getMaterialDetail() {
        return mMaterialDetail;
    }

    public void fetchDetail() {
        // Without a detail there is nothing to download, so the constructor's callback hears
        // invalid instead.
        if (mMaterialDetail == null) {
            callback.onInvalid("detail invalid");
            return;
        }
        fetcher.loadFile(mMaterialDetail, new ResourceLoadCallback(this));
    }

    private void reportCollect(boolean isCollect) {
        Map<String, String> properties = new HashMap<>();
        if(mMaterialDetail != null ) {
            properties.put("template_id", String.valueOf(mMaterialDetail.getTid()));
        }
        // The collect flag is sent as "1" or "0", and the template id is added only when a detail
        // is set.
        properties.put("is_collect", isCollect ? "1" : "0");
        TrackUtils.sendPageExposure("editingdetail", "template", "collect", properties);
    }

    void collect() {
        FavoriteDataCenterHolder instance = FavoriteDataCenterHolder.INSTANCE;
        // Both collect and uncollect need mMaterialDetail set, and each reports an exposure event
        // after changing the favourite.
        instance.getFavoriteDataCenter().addFavorite(String.valueOf(mMaterialDetail.getTid()), mMaterialDetail);
        reportCollect(true);
    }

    void uncollect() {
        FavoriteDataCenterHolder instance = FavoriteDataCenterHolder.INSTANCE;
        instance.getFavoriteDataCenter().removeFavorite(String.valueOf(mMaterialDetail.getTid()), mMaterialDetail);
        reportCollect(false);
    }

    /**
     * The detail already handed on (to the shoot page, through the session) is left to its new holder.
     */
    void clear() {
        fetcher.clear();
        templateDetail = new TemplateDetailBean();
    }

    public boolean isResBeanInvalid() {
        return this.templateDetail.isResBeanInvalid();
    }

    public void parseMeta(String metaJson) {
        // Builds the detail from meta JSON given directly rather than from downloaded files. A
        // parse failure leaves mMetaBean null and the sub-video list empty. Needs mMaterialDetail
        // set, and unlike ResourceLoadCallback it takes no music id and runs no validity check.
        templateDetail.mMetaBean = TemplateUtils.parseMetaBean(metaJson);
        ArrayList<SubVideoBean> subVideoList = TemplateUtils.buildSubVideoList(this.templateDetail.mMetaBean, mRatio);
        templateDetail.mRatio = mRatio;
        templateDetail.mSubVideoList = subVideoList;
        templateDetail.mName = mMaterialDetail.getName();
        templateDetail.mTid = mMaterialDetail.getTid();
        templateDetail.mCoverUrl = mMaterialDetail.getLogoUrl();

        MaterialDetailExtend materialDetailExtend = JSON.parseObject(mMaterialDetail.getExtend(), MaterialDetailExtend.class);
        if (materialDetailExtend != null && materialDetailExtend.videoConfig != null) {
            templateDetail.mDurationS = materialDetailExtend.videoConfig.time;
        }
    }

    public void setMaterialDetail(MaterialDetail materialDetail) {
        // Compared by reference: passing the same object keeps the built bean, while any other
        // object, null included, resets it.
        if (materialDetail != mMaterialDetail) {
            templateDetail.reset();
        }
        mMaterialDetail = materialDetail;
    }

    public void setTemplateId(int tid) {
        // Setting the same id keeps the bean; any other id resets it.
        if (tid != templateId) {
            templateDetail.reset();
        }
        templateId = tid;
    }
}
