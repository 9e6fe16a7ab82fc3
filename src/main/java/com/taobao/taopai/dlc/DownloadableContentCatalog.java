/*
 * Front end for fetching downloadable materials. Filter, music and sticker requests resolve a
 * download URL through DataService where needed and hand it to the cache under a fixed type code.
 * It also owns the sticker CategoryDirectory, which receives this catalog and reaches the context
 * and data service through the package-private getters.
 */
package com.taobao.taopai.dlc;

import android.content.Context;

import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.paster.PasterItemBean;

import io.reactivex.Single;

import java.io.File;

public class DownloadableContentCatalog {
    private final Context context;
    private final DataService dataService;
    private final DownloadableContentCache cache;
    private final CategoryDirectory stickerDirectory;

    public DownloadableContentCatalog(Context context, DataService dataService, DownloadableContentCache cache,
        int channelCode, String bizLine, String bizScene, int mMaterialVer, long mTemplateId) {
        this.context = context;
        this.dataService = dataService;
        this.cache = cache;
        this.stickerDirectory = new CategoryDirectory(context, this, channelCode, bizLine, bizScene, mMaterialVer, mTemplateId);
    }

    public Single<File> addFilter(String tid) {
        // Filters are fetched as archives, so the download is unzipped before it is cached.
        return dataService.getVideoMaterialContentParsed(tid).flatMap(item -> cache.addArchiveToCache(14, tid, item.downloadUrl));
    }

    public Single<File> addMusic(String tid,  int kind) {
        return dataService.getMusicUrl(tid,  kind).flatMap(model -> cache.addFileToCache(7, tid, model.url));
    }

    /**
     * Skips the data service lookup when the caller already has the URL.
     */
    public Single<File> addMusic(String tid, String downloadUrl) {
        return cache.addFileToCache(7, tid, downloadUrl);
    }

    public Single<PasterItemBean> addSticker(String tid) {
        return dataService.getVideoMaterialContentParsed(tid)
                .flatMap(item -> {
                    return addSticker(tid, item.downloadUrl);
                });
    }

    public Single<PasterItemBean> addSticker(String tid, final String downloadUrl) {
        return cache.addArchiveToCache(9, tid, downloadUrl)
                .map(resultPath -> {
                    PasterItemBean item = new PasterItemBean();
                    item.url = downloadUrl;
                    item.zipPath = resultPath;
                    return item;
                });
    }

    public DownloadableContentCache getCache() {
        return cache;
    }

    Context getContext() {
        return context;
    }

    DataService getDataService() {
        return dataService;
    }

    public CategoryDirectory getStickerDirectory() {
        return stickerDirectory;
    }

}
