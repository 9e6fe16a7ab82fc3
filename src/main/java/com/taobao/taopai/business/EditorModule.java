/*
 * Builds the editor's filter manager from a context, a data service, a downloadable content cache
 * and four values read off the params object.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.dlc.DownloadableContentCache;

class EditorModule {

    /**
     * Each call makes a new manager. The params object must be non-null because
     * getContentChannelCode, getProductTemplateId, bizLine and bizScene are all read from it.
     */
    static FilterManager newFilterManager(Context context,
            DataService dataService,
            DownloadableContentCache downloadableContentCache,
            TaopaiParams taopaiParams) {
        return new FilterManager(context,
                dataService,
                downloadableContentCache,
                taopaiParams.getContentChannelCode(),
                taopaiParams.getProductTemplateId(),
                taopaiParams.bizLine,
                taopaiParams.bizScene);
    }

}
