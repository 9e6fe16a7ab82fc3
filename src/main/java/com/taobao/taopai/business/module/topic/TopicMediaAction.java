/*
 * Fetches a topic's media record and, by its material type, prepares a music file, a face sticker
 * or a video template. Results are reported through TopicCallback. Music and sticker downloads go
 * through the content catalog. Template topics are handed to a parser obtained from the provider,
 * which reports through the same callback. The topic model and tid are stored before dispatch
 * because later steps read them.
 */
package com.taobao.taopai.business.module.topic;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.request.topic.TopicModel;
import com.taobao.taopai.business.ut.MediaModuleTracker;
import com.taobao.taopai.dlc.DownloadableContentCatalog;

import java.io.File;

import javax.inject.Provider;

public class TopicMediaAction {
    public final TopicCallback topicCallback;
    public final DataService dataService;
    public MusicInfo topicMusicItem;
    public TopicModel topicModel;
    public String tid;
    public PasterItemBean pasterItemBean;
    /**
     * Held as a provider rather than an instance, so a parser is requested only when a template
     * topic arrives.
     */
    public final Provider<RecordTemplateParser> templateParser;
    public final DownloadableContentCatalog catalog;

    public TopicMediaAction(TopicMediaAction.TopicCallback callback,Provider<RecordTemplateParser> templateParser, DataService dataService, DownloadableContentCatalog catalog) {
        this.tid = "";
        this.pasterItemBean = new PasterItemBean();
        this.topicCallback = callback;
        this.dataService = dataService;
        this.templateParser = templateParser;
        this.catalog = catalog;
    }

    /**
     * The subscriber receives the model and the error together, so on failure onTopicMediaResult
     * sees a null model.
     */
    public void requestTopicMedia(String topicId) {
        dataService.getTopicMedia(topicId)
                   .subscribe(this::onTopicMediaResult);
    }

    /**
     * A null model reports a fixed failure message, but only when a callback is set.
     */
    public final void onTopicMediaResult(TopicModel model, Throwable e) {
        if (model != null) {
            topicModel = model;
            String type = model.materialType;
            tid = model.tid;
            // downloadURL is null when the model has no extra info, and it is passed on as is.
            String downloadURL = (model.extraInfo==null)?null:model.extraInfo.downloadUrl;
            byte b = -1;
            // Maps the type string to a branch: "5" is a face sticker, "7" is music and "13" is a
            // template. Each hash case is confirmed with equals, and any other type leaves b at
            // -1, so nothing happens.
            switch(type.hashCode()) {
                case 53:
                    if (type.equals("5")) {
                        b = 0;
                    }
                    break;
                case 55:
                    if (type.equals("7")) {
                        b = 1;
                    }
                    break;
                case 1570:
                    if (type.equals("13")) {
                        b=2;
                    }
            }

            switch(b) {
                case 1:
                    // getMusicInfo runs first because updateMusicInfo writes the downloaded path
                    // into the topicMusicItem it creates.
                    getMusicInfo(model);
                    requestMusicDetaiData(tid, downloadURL);
                    break;
                case 0:
                    requestFaceDetailData(tid, downloadURL);
                    break;
                case 2:
                    templateParser.get().downloadTemplateData(downloadURL, topicCallback,model);
            }
        } else if (this.topicCallback != null) {
            this.topicCallback.templateParseFail("资源加载失败");
        }


    }

    public final void requestFaceDetailData(String tid, String downloadUrl) {
        // The fields are set only on success, and a failure is only tracked without any
        // callback.
        catalog.addSticker(tid, downloadUrl)
                .subscribe((item, e) -> {
                    if (item != null) {
                        pasterItemBean.zipUrl = downloadUrl;
                        pasterItemBean.tid = tid;
                        pasterItemBean.status = 1;
                        pasterItemBean.zipPath = item.zipPath;
                        pasterItemBean.url = downloadUrl;
                        // The cover comes from the stored topicModel, so this depends on
                        // onTopicMediaResult having set it.
                        pasterItemBean.coverUrl = topicModel.logoUrl;
                        topicCallback.onFacePasterSucess(pasterItemBean);
                    }else{
                        MediaModuleTracker.TRACKER.onContentDownloadFailure(9, tid, downloadUrl, e);
                    }

                });
    }

    /**
     * Caches the file under type 7 and passes the resulting file to updateMusicInfo. Errors are
     * only tracked, and the callback hears nothing.
     */
    public final void requestMusicDetaiData(String tid, String downloadUrl) {
        catalog.getCache()
               .addFileToCache(7, tid, downloadUrl)
               .subscribe(this::updateMusicInfo,e -> {
                   MediaModuleTracker.TRACKER.onContentDownloadFailure(7, tid, downloadUrl, e);
               });

    }

    public final void getMusicInfo(TopicModel model) {
        topicMusicItem = new MusicInfo();
        if (model != null) {
            topicMusicItem.filePath = "0123456";
            topicMusicItem.logo = model.logoUrl;
            topicMusicItem.name = model.name;
            if (model.extraInfo != null) {
                topicMusicItem.duration = model.extraInfo.duration;
                topicMusicItem.url = model.extraInfo.downloadUrl;
            }
        }

    }

    /**
     * Sets the item's local path and state 0 before passing it to the callback.
     */
    public final void updateMusicInfo(File file) {
        this.topicMusicItem.filePath = file.getAbsolutePath();
        this.topicMusicItem.state = 0;
        this.topicCallback.onMusicSucess(topicMusicItem);

    }

    public void destory(){};


    /**
     * The music and sticker paths report through the first two methods. The template path and a
     * missing topic use the last two.
     */
    public interface TopicCallback {
        void onMusicSucess(MusicInfo musicInfo);

        void onFacePasterSucess(PasterItemBean pasterItemBean);

        void templateParseFail(String message);

        void templateParseReady(RecordTemplateParser.TemplateModel model);
    }

}
