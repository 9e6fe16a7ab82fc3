/*
 * Supplies two content objects. One is a process-wide downloadable content cache, built lazily on
 * the main thread over the "dlc" cache directories. The other is a catalog built anew on each call
 * that combines the context, data service, cache and fields read from TaopaiParams.
 */
package com.taobao.taopai.business;

import android.content.Context;
import android.os.Looper;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.util.MaterialVerHelper;
import com.taobao.taopai.dlc.DefaultCacheStorage;
import com.taobao.taopai.dlc.DefaultDownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.taopai.workspace.DirectoryLayout;

import java.io.File;

public class BusinessFragmentModule {
    /**
     * Static and shared by all callers in the process; it is a separate field from
     * BusinessModule's, so each module builds its own cache.
     */
    private static DownloadableContentCache sDownloadableContentCache;

    public static DownloadableContentCache getDownloadableContentCache(Context context) {
        // The check-then-create below takes no lock, so confining it to the main thread keeps a
        // single instance; calls from other threads throw CalledFromWrongThreadException.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new CalledFromWrongThreadException();
        }

        if (null == sDownloadableContentCache) {
            File[] dirs = DirectoryLayout.getCacheDirsByType(context, "dlc");
            DefaultCacheStorage storage = new DefaultCacheStorage(dirs);
            sDownloadableContentCache = new DefaultDownloadableContentCache(storage);
        }

        return sDownloadableContentCache;
    }

    static DownloadableContentCatalog getDownloadableContentCatalog(Context context, DataService dataService, DownloadableContentCache cache, TaopaiParams params) {
        // A new catalog is built on each call, with the material version taken from
        // MaterialVerHelper.getVer(context, 2).
        return new DownloadableContentCatalog(context, dataService, cache, params.getContentChannelCode(), params.bizLine, params.bizScene, MaterialVerHelper.getVer(context, 2), params.getProductTemplateId());
    }
}
