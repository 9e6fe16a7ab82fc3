/*
 * Provides the objects a business screen needs. An optional extension module is made by a
 * bootstrap factory from the activity and the params URI. The module also provides a process-wide
 * downloadable content cache built lazily on the main thread, and a catalog built anew per call
 * from the cache, data service and TaopaiParams fields.
 */
package com.taobao.taopai.business;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.taobao.taopai.api.extension.ExtensionModule;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.util.MaterialVerHelper;
import com.taobao.taopai.dlc.DefaultCacheStorage;
import com.taobao.taopai.dlc.DefaultDownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.taopai.embed.ExtensionModuleBootstrap;
import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.taopai.workspace.DirectoryLayout;
import com.taobao.tixel.api.function.TixelBiFunction;

import java.io.File;

public class BusinessModule {
    private static DownloadableContentCache sDownloadableContentCache;

    // extensionModule可以为null
    @Nullable
    static ExtensionModule getExtensionModule(Activity activity, TaopaiParams params) {
        // Without a URI in the params, no extension module is built.
        if (null == params.uri) {
            return null;
        }
        Uri uri = Uri.parse(params.uri);
        if (null == uri) {
            return null;
        }
        TixelBiFunction<ObjectLocator, Uri, ExtensionModule> moduleFactory;
        // Any Throwable from the factory lookup, Errors included, yields null instead of failing
        // injection.
        try {
            moduleFactory = ExtensionModuleBootstrap.getExtensionModuleFactory();
        } catch (Throwable ex) {
            return null;
        }
        if (null == moduleFactory) {
            return null;
        }

        // The activity must implement ObjectLocator or the cast throws ClassCastException;
        // whatever the factory returns, null included, is passed on.
        return moduleFactory.apply((ObjectLocator) activity, uri);
    }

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
