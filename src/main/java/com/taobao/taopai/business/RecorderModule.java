/*
 * Supplies recording-page objects built from a compositor, a context and the params: the filter
 * pane view, a project directory, the compositor's video output extension and composition, a
 * filter manager and a factory function for topic media actions. Every method is static, so
 * binding them needs no module instance.
 */
package com.taobao.taopai.business;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.topic.RecordTemplateParser;
import com.taobao.taopai.business.module.topic.TopicMediaAction;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.tixel.api.function.TixelFunction;

import javax.inject.Provider;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.taopai.utils.TPFileUtils;

import java.io.File;

public class RecorderModule {

    public static final String VIEW_NAME_FILTER_PANE = "pane_filter";

    /**
     * Returns null when the container holds no pane_filter view, and the factory wrapper then
     * throws.
     */
    static View getFilterPanel(View container) {
        return container.findViewById(R.id.pane_filter);
    }

    // Note: this method must never return `null`
    static File getProjectDir(Context context,
            Project project) {
        // mkdirs creates any missing parents and returns false when the directory already exists.
        // Its result decides nothing here, and the File is returned either way, which keeps the
        // non-null rule above.
        File dataDir = new File(TPFileUtils.getDefaultFileDir(context));
        dataDir.mkdirs();
        return dataDir;
    }

    static VideoOutputExtension getVideoSource(Compositor value) {
        // Looks the extension up by its class. A null result makes the factory wrapper throw.
        return value.getExtension(VideoOutputExtension.class);
    }

    static Composition0 getComposition(Compositor value) {
        return value.getComposition();
    }

    static FilterManager newFilterManager(
            Context context,
            TaopaiParams taopaiParams,
            DownloadableContentCache dataCache,
            DataService dataService) {
        // Builds the manager the same way as EditorModule.newFilterManager. Only this method's own
        // parameter order differs (params second, cache third); the constructor gets its arguments
        // in the same order.
        return new FilterManager(
                context,
                dataService,
                dataCache,
                taopaiParams.getContentChannelCode(),
                taopaiParams.getProductTemplateId(),
                taopaiParams.bizLine,
                taopaiParams.bizScene);
    }


    /**
     * Makes the record page's topic media action for a callback; each call gets a new action over
     * the shared parser provider, data service and content catalog.
     */
    static TixelFunction<TopicMediaAction.TopicCallback, TopicMediaAction> getTopicMediaActionCreator(
            Provider<RecordTemplateParser> parserProvider, DataService dataService,
            DownloadableContentCatalog catalog) {
        // The lambda captures the parser provider itself rather than a single parser. Each call
        // creates a new TopicMediaAction.
        return callback -> new TopicMediaAction(callback, parserProvider, dataService, catalog);
    }
}
