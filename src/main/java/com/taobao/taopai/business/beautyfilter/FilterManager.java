/*
 * Fetches the filter list, downloads each filter's archive through DownloadableContentCache and
 * keeps resArrayList, the list shared with FilterBeautyAdapter, in step with download state.
 * initBeautyFilterRes(ArrayList) puts the none entry at index 0 and calls requestMaterial, which
 * picks one of three request paths based on a remote switch and templateId. Fetched items are
 * appended and each one's archive is requested. A finished archive is validated, its FilterRes1
 * gets status 1 and a directory, and MaterialCallback.updateFilterItemStatus lets the adapter
 * react. Notifications that arrive while materialCallback is null are dropped.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.param.MaterialBaseRequestParams;
import com.taobao.taopai.business.request.paster.MaterialContent;
import com.taobao.taopai.business.request.paster.MaterialType;
import com.taobao.taopai.business.request.paster.PasterData;
import com.taobao.taopai.business.request.paster.PasterType;
import com.taobao.taopai.business.ut.MediaModuleTracker;
import com.taobao.taopai.business.ut.Trackers;
import com.taobao.taopai.business.util.MaterialVerHelper;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.orange.LabOrangeHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FilterManager {

    public interface MaterialCallback {
        void onFilterUpdate(ArrayList<FilterRes1> filterRes);

        void onFaceUpdate();

        void onItemOnClick(FilterRes1 filterRes, int position);

        void updateFilterItemStatus(String downLoadUrl);
    }

    /**
     * Prefix for the SharedPreferences keys that mark a downloaded filter; for example, tid "123"
     * is stored under "tp_123".
     */
    public static final String FILTER_PRE = "tp_";

    private final Context context;
    private final DownloadableContentCache cache;
    private DataService dataService;
    private MaterialCallback materialCallback;
    /**
     * Index 0 holds filterNone once initBeautyFilterRes(ArrayList) has run, which is why the
     * update loops start at 1.
     */
    private ArrayList<FilterRes1> resArrayList;
    public FilterRes1 filterNone;
    /**
     * Read once from remote config. When false, items from the category path are flagged ready
     * before their archive arrives.
     */
    private boolean mFixNewFilterDownloadStatus;

    private final int mCurrentChannelCode;

    /**
     * Boxed value; -1 selects the channel-based getFilterList path in requestMaterial.
     */
    private final Long templateId;
    private final String bizLine;
    private final String bizScene;

    public FilterManager(Context context, DataService dataService, DownloadableContentCache cache,
        int currentChannelCode, Long templateId, String bizLine, String bizScene) {
        this.context = context;
        this.cache = cache;
        this.dataService = dataService;
        this.mFixNewFilterDownloadStatus = OrangeUtil.shouldFixNewFilterDownloadStatus();

        mCurrentChannelCode = currentChannelCode;
        this.templateId = templateId;
        this.bizLine = bizLine;
        this.bizScene = bizScene;
        initNoneFilter();
    }

    private CompositeDisposable subscription = new CompositeDisposable();

    /**
     * 根据返回结果初始化 预览页面数据
     */
    private ArrayList<FilterRes1> initBeautyFilterRes(PasterData data) {
        // Legacy path: these items carry no zipUrl, so each one triggers requestArContent to look
        // it up. Ids are index + 1 so they do not clash with filterNone's 0; if the list holds
        // only filterNone, the first item gets id 1 at position 1.
        if (data != null && data.items != null && data.items.size() > 0) {
            for (int index = 0; index < data.items.size(); index++) {
                FilterRes1 filterRes = new FilterRes1();
                filterRes.logo = data.items.get(index).coverUrl;
                filterRes.id = index + 1;
                filterRes.tid = data.items.get(index).tid;
                filterRes.name = data.items.get(index).name;
                resArrayList.add(filterRes);

                //老滤镜请求下载zip的接口
                requestArContent(data.items.get(index).tid);
            }
        }
        // The callback fires even for an empty response, so the adapter still receives a list
        // holding only filterNone.
        if (materialCallback != null) {
            materialCallback.onFilterUpdate(resArrayList);
        }
        return resArrayList;
    }

    /**
     * Only the first category is used. The throwable is not examined, so a failed or empty result
     * simply ends the chain.
     */
    private void onNewContentCategoryList(List<MaterialType> result, Throwable throwable) {
        if (result != null && result.size() > 0) {
            if (LabOrangeHelper.isUseMaterialNewRequest()) {
                long newTemplateId = MaterialBaseRequestParams.adjustTemplateId(templateId);
                String newBizLine = MaterialBaseRequestParams.adjustBizParam(bizLine);
                String newBizScene = MaterialBaseRequestParams.adjustBizParam(bizScene);

                dataService.getMaterialDatas(newBizLine, newBizScene,
                        MaterialVerHelper.getVer(context), newTemplateId, 1,
                        result.get(0).categoryId.longValue(), 1, 40)
                        .subscribe((data, error) -> onNewContentListResult(data, error));
            } else {
                dataService.getMaterialDatas(
                    bizLine, 1, 80, 1, templateId,
                    result.get(0).categoryId, MaterialVerHelper.getVer(context))
                    .subscribe((data, error) -> onNewContentListResult(data, error));
            }
        }
    }

    private void onNewContentListResult(PasterData data, Throwable throwable) {
        if (data != null && data.items != null) {
            for (int index = 0, size = data.items.size(); index < size; index++) {
                FilterRes1 filterRes = new FilterRes1();
                filterRes.logo = data.items.get(index).coverUrl;
                filterRes.id = index + 1;
                filterRes.tid = data.items.get(index).tid;
                filterRes.name = data.items.get(index).name;
                filterRes.zipUrl = data.items.get(index).zipUrl;
                // The index this item will have once added, captured before add() so filterIndex
                // and the download point at the right row. With filterNone and two items already
                // present, the next item gets position 3.
                int position = resArrayList.size();
                // With a saved marker, this sets status 1 and requests the archive, in addition to
                // the unconditional request below.
                updateDownStatus(filterRes.tid, filterRes, position);

                if (!mFixNewFilterDownloadStatus) {
                    //这里不正常，不应该设置下载完成
                    filterRes.status = 1;
                }
                filterRes.filterIndex = position;
                resArrayList.add(filterRes);
                requestArTempDetailData(filterRes.tid, filterRes.zipUrl, position);
            }
            if (materialCallback != null) {
                materialCallback.onFilterUpdate(resArrayList);
            }
        }
    }


    /**
     * 老的滤镜 请求 zip地址,用于 AR 资源下载
     */
    public void requestArContent(String tid) {
        // The throwable is ignored; on failure materialContent is null and updateFilterResUrl
        // returns without changes.
        dataService.getVideoMaterialContentParsed(tid).subscribe(new BiConsumer<MaterialContent, Throwable>() {
            @Override
            public void accept(MaterialContent materialContent, Throwable throwable) {
                updateFilterResUrl(tid, materialContent);
            }
        });
    }

    /**
     * updateFilterItemStatus is sent whether or not the archive passed validation. Only
     * updateFilterRes, which sets dir and dirPath, depends on the check.
     */
    private void parseFilterData(File file, String zipUrl) {
        try {
            if (FilterHelper.isFilterValid(file, zipUrl)) {
                //更新滤镜 数据,在adapter內部处理前端状态
                updateFilterRes(zipUrl, file);
            }

            //更新 下载状态
            if (materialCallback != null) {
                materialCallback.updateFilterItemStatus(zipUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveFilter2Sp(Context context, String filterName, String tid) {
        FilterHelper.saveFilter2Sp(context, filterName, tid);
    }

    /**
     * Every entry with an equal zipUrl is updated, compared null-safely through Objects.equals,
     * skipping filterNone at index 0.
     */
    private void updateFilterRes(String zipUrl, File file) {
        if (resArrayList == null || resArrayList.isEmpty()) {
            return;
        }
        for (int index = 1; index < resArrayList.size(); index++) {
            FilterRes1 filterRes = resArrayList.get(index);
            if (Objects.equals(filterRes.zipUrl, zipUrl)) {
                filterRes.status = 1;
                filterRes.dir = file;
                if (file != null) {
                    filterRes.dirPath = file.getAbsolutePath();
                }
            }
        }
    }

    /**
     * Legacy follow-up to requestArContent: fills zipUrl for the matching tid, marks the entry
     * ready and starts its archive download.
     */
    public void updateFilterResUrl(String tid, MaterialContent materialContent) {
        if (resArrayList != null && resArrayList.size() > 0 && materialContent != null) {
            //第0个是无滤镜
            for (int index = 1; index < resArrayList.size(); index++) {
                if (resArrayList.get(index).tid.equals(tid)) {
                    resArrayList.get(index).zipUrl = materialContent.downloadUrl;
                    updateDownStatus(tid, resArrayList.get(index), index);
                    resArrayList.get(index).status = 1;
                    resArrayList.get(index).filterIndex = index;
                    requestArTempDetailData(tid, materialContent.downloadUrl, index);
                }
            }
        }
    }

    /**
     * Returns the first entry whose name matches exactly, or -1. Expects resArrayList to be set
     * already.
     */
    public int getIndexByName(String filterName) {
        int index = -1;
        if(filterName == null) {
            return index;
        }
        for (int i = 0; i < resArrayList.size(); i++) {
            if (filterName.equals(resArrayList.get(i).name)) {
                return i;
            }
        }
        return index;
    }

    /**
     * 更新下载状态
     * 1 更新 下载状态
     * 2 重新下载接口
     */
    public void updateDownStatus(String tid, FilterRes1 filterRes, int position) {
        // The key is FILTER_PRE + filterRes.tid; the tid argument only feeds the download request.
        // The archive is requested again only while dir is unset, so a marker from an earlier
        // download makes the cached files load again.
        boolean filterFromSp = FilterHelper.getFilterFromSp(context, FILTER_PRE + filterRes.tid);
        if (filterFromSp) {
            filterRes.status = 1;
            if (filterRes.dir == null) {
                requestArTempDetailData(tid, filterRes.zipUrl, position);
            }
        }
    }

    /**
     * Creates an empty list on first use; it does not add filterNone.
     */
    public ArrayList<FilterRes1> getResArrayList() {
        if (resArrayList == null) {
            resArrayList = new ArrayList<>();
        }
        return resArrayList;
    }

    /**
     * A non-empty list is adopted as it is and no request is made. A null or empty list gets
     * filterNone appended and the fetch started. Either way, resArrayList becomes the returned
     * list.
     */
    public ArrayList<FilterRes1> initBeautyFilterRes(ArrayList<FilterRes1> list) {
        resArrayList = list;
        if (list != null && !list.isEmpty()) {
            return list;
        }

        if (list == null) {
            list = new ArrayList<>();
            resArrayList = list;
        }
        list.add(filterNone);
        requestMaterial(mCurrentChannelCode);
        return list;
    }

    /**
     * 初始化 无滤镜类型
     */
    public void initNoneFilter() {
        // The none entry: id 0, already ready, chosen by default, shown from a local drawable,
        // with an empty tid.
        filterNone = new FilterRes1();
        filterNone.id = 0;
        filterNone.status = 1;
        filterNone.name = context.getString(R.string.taopai_null_filter_name);
        filterNone.choosed = true;
        filterNone.drawableId = R.drawable.taopai_filter_none_131;
        filterNone.tid = "";
    }

    public void onItemOnClick(FilterRes1 filterRes, int position) {
        if (materialCallback != null) {
            materialCallback.onItemOnClick(filterRes, position);
        }
    }

    /**
     * 美颜滤镜 下载逻辑
     */
    public void requestArTempDetailData(String tid, final String url, int position) {
        // A missing tid or url is only reported to Trackers; no download starts and the entry
        // keeps its status.
        if (url == null || tid == null) {
            //记录下载地址异常
            Trackers.sendMessage("DLC_NOT_READY", null, "tid=%s url=%s", tid, url);
            return;
        }
        // The archive goes to the cache under content type 14, which is also passed to the failure
        // tracker. On success, parseFilterData receives the original url so it can be matched
        // against each zipUrl.
        cache.addArchiveToCache(14, tid, url)
            .subscribe((f, e) -> {
                if (null != f) {
                    parseFilterData(f, url);
                } else {
                    MediaModuleTracker.TRACKER.onContentDownloadFailure(14, tid, url, e);
                }
            });
    }

    public void setMaterialCallback(MaterialCallback materialCallback) {
        this.materialCallback = materialCallback;
    }


    /**
     * 请求 首要的 滤镜,特效 素材
     */
    public void requestMaterial(int channelNumber) {
        //兼容新素材接口,开关配置可以降级到老素材接口
        if (LabOrangeHelper.isUseMaterialNewRequest()) {
            //新素材接口 查询所有素材,传0
            long newTemplateId = MaterialBaseRequestParams.adjustTemplateId(templateId);
            String newBizLine = MaterialBaseRequestParams.adjustBizParam(bizLine);
            String newBizScene = MaterialBaseRequestParams.adjustBizParam(bizScene);

            // The result flows into onNewContentCategoryList, the same handler as the
            // getMaterialTypes branch below.
            dataService.getMaterialCategorys(newBizLine,
                    newBizScene, MaterialVerHelper.getVer(context), newTemplateId, 1, 0L)
                    .subscribe((newResult, newThrowable) -> onNewContentCategoryList(newResult, newThrowable));
            return;
        }

        // Unboxes templateId. The value -1 fetches the channel-based list handled by
        // initBeautyFilterRes(PasterData), the only request whose disposable is kept in
        // subscription.
        long id = templateId;
        if (-1 != id) {
            dataService.getMaterialTypes(
                1, bizLine, templateId, MaterialVerHelper.getVer(context))
                .subscribe((result, throwable) -> onNewContentCategoryList(result, throwable));
        } else {
            PasterType pasterType = new PasterType();
            subscription.add(dataService.getFilterList(channelNumber, 1, 80, pasterType)
                .doFinally(new Action() {
                    @Override
                    public void run() {

                    }
                }).subscribe(new Consumer<PasterData>() {
                    @Override
                    public void accept(PasterData pasterData) {
                        initBeautyFilterRes(pasterData);
                    }
                }, new Consumer<Throwable>() {
                    // Errors are consumed silently, so a failed fetch leaves only filterNone in
                    // the list.
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
        }
    }
}
