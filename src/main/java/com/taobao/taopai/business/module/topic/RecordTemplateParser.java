/*
 * Downloads a zipped video template, unpacks it next to the downloaded file and reads it into an
 * MLT document. From the document's last producer it takes the user video clips, audio track,
 * sticker element and colour-table filter element. It then starts up to three catalog loads (music
 * by the track's tid, sticker, filter), each raising its own loading flag. Every completion calls
 * checkAndReturnTemplate, which hands a TemplateModel to the stored callback only when all three
 * flags are clear. Failures go through templateFail, which drops the callback so later results are
 * no longer delivered.
 */
package com.taobao.taopai.business.module.topic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.helper.FileFetcher;
import com.taobao.taopai.business.music.helper.UnZipManager;
import com.taobao.taopai.business.project.AssetProvider;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.template.ParameterizedVideo;
import com.taobao.taopai.business.template.TemplateLoader;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.template.mlt.MLTGLFaceFilterElement;
import com.taobao.taopai.business.template.mlt.MLTGLTableFilterElement;
import com.taobao.taopai.business.template.mlt.MLTProducer;
import com.taobao.taopai.business.template.mlt.impl.ParameterizedItemFinder;
import com.taobao.taopai.business.template.mlt.impl.VideoClip;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.taopai.business.beautyfilter.FilterObject;
import com.taobao.tixel.api.content.MaiMaterial;
import com.taobao.tixel.api.content.Material;
import com.taobao.tixel.api.content.StickerLoader;
import com.taobao.tixel.dom.v1.AudioTrack;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordTemplateParser {
    public String TAG = "TemplateRecordAction";
    /**
     * Shared zero-length array used as the "no clips" value, so userVideoList can be reset without
     * allocating.
     */
    public static final VideoClip[] EMPTY_USER_VIDEO_ARRAY;
    /**
     * Set by downloadTemplateData and cleared by templateFail. While it is null, every later ready
     * or failure report is silently skipped.
     */
    public TopicMediaAction.TopicCallback callback;
    public MLTDocumentElement mltDoc;
    /**
     * The three loading flags (music, sticker, filter) are raised when a catalog load starts and
     * lowered in its completion. checkAndReturnTemplate waits until all of them are false.
     */
    public boolean musicLoading;
    public boolean pasterLoading;
    public final Context context;
    public VideoClip[] userVideoList;
    public AudioTrack audioTrack;
    public MLTGLFaceFilterElement pasterElement;
    /**
     * Starts as an empty bean. loadPaster replaces it with a filled bean, or sets it to null when
     * the template has no sticker, and the model carries whatever is here.
     */
    public PasterItemBean pasterItemBean;
    public FilterRes1 mFilterRes;
    public boolean mIsFilterLoading;
    public MLTGLTableFilterElement mGLFilterElement;
    public final DownloadableContentCatalog catalog;

    public RecordTemplateParser(Context context1, DownloadableContentCatalog catolog) {
        this.userVideoList = EMPTY_USER_VIDEO_ARRAY;
        this.pasterItemBean = new PasterItemBean();
        this.mIsFilterLoading = false;
        this.context = context1;
        this.catalog = catolog;
    }

    /**
     * Stores the callback before starting the fetch because the listener reports through it. The
     * last argument is passed to the fetcher unchanged.
     */
    public void downloadTemplateData(String downloadurl, TopicMediaAction.TopicCallback callback, Object o) {
        this.callback = callback;
        FileFetcher.getTemplateInstace(this.context).fetchFileByUrl(downloadurl, this.templateDetailFetchListener, true, ".zip", o);
    }

    /**
     * Builds one guide per user clip, with index set to the clip's position; for example, three
     * clips give guides 0, 1 and 2. Returns null, not an empty list, when there are no clips.
     */
    public final ArrayList<TaopaiParams.RecordingGuide> getRecordGuideList() {
        if (this.userVideoList != null && this.userVideoList.length != 0) {
            ArrayList<TaopaiParams.RecordingGuide> lst = new ArrayList<>();

            for(int i = 0; i < this.userVideoList.length; ++i) {
                TaopaiParams.RecordingGuide guide = new TaopaiParams.RecordingGuide();
                ParameterizedVideo v = this.userVideoList[i];
                guide.index = i;
                guide.duration = v.getDuration();
                guide.path = v.getSamplePath();
                guide.description = v.getDescription();
                guide.guideImage = v.getGuideImage();
                guide.title = v.getTitle();
                lst.add(guide);
            }

            return lst;
        } else {
            return null;
        }
    }

    /**
     * Returns 0 after filling the clips, audio track, sticker element and filter element from the
     * document. Returns 1 when the document is null or has no producers.
     */
    public final int setData(MLTDocumentElement obj) {
        // Reset first so that a rejected document leaves no clips from an earlier parse.
        this.userVideoList = EMPTY_USER_VIDEO_ARRAY;
        if (obj != null && obj.mlt.length != 0) {
            // the last producer holds the parameterized items
            MLTProducer producer = obj.mlt[obj.mlt.length - 1];
            AssetProvider assetProvider = new AssetProvider(this.context.getAssets());
            ParameterizedItemFinder finder = new ParameterizedItemFinder(assetProvider);
            this.userVideoList = finder.find(obj, producer);
            this.audioTrack = finder.getAudioTrack();
            this.pasterElement = finder.getPasterElement();
            this.mGLFilterElement = finder.getGLTableFilterElement();
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Does nothing while any load is running or after the callback has been released. Otherwise it
     * builds a fresh model from the current fields on each call.
     */
    public final void checkAndReturnTemplate() {
        if (this.callback != null) {
            if (!this.musicLoading && !this.pasterLoading && !this.mIsFilterLoading) {
                RecordTemplateParser.TemplateModel model = new RecordTemplateParser.TemplateModel();
                model.recordingGuides = this.getRecordGuideList();
                // recordAttr is null when no document has been stored.
                MLTDocumentElement.RecordAttr recordAttr = this.mltDoc != null ? this.mltDoc.getRecordAttr() : null;
                model.recordAttr = recordAttr;
                model.audioTrack = this.audioTrack;
                model.pasterItemBean = this.pasterItemBean;
                model.filterRes = this.mFilterRes;
                this.callback.templateParseReady(model);
            }
        }
    }

    public final void templateFail(String e) {
        if (this.callback != null) {
            // Released first so that no ready or second failure follows this one.
            TopicMediaAction.TopicCallback cb = this.callback;
            this.callback = null;
            cb.templateParseFail(e);
        }
    }

    /**
     * Drives fetch, unzip, asynchronous document read and catalog loads in that order. Each stage
     * either starts the next one or ends in templateFail.
     */
    public final FileFetcher.FetchListener templateDetailFetchListener = new FileFetcher.FetchListener() {
        // Fetch progress and start are ignored; a fetch failure is reported through templateFail.
        public void onFetchFailure(FileFetcher.FetchEvent event) {
            templateFail(context.getString(R.string.taopai_template_load_error));
        }

        public void onFetchSuccess(FileFetcher.FetchEvent event) {
            // A success event without a file starts nothing and reports nothing.
            if (event.file != null) {
                // The archive is unpacked into a directory beside the downloaded file, which is
                // created when missing.
                File templateUnzipDir = new File(event.file.getParentFile(), "template_unzip_dir");
                if (!templateUnzipDir.exists()) {
                    templateUnzipDir.mkdirs();
                }
                UnZipManager.getInstance(context).unZipFile(event, templateUnzipDir, new UnZipManager.UnZipListener() {
                    public void UnZipSuccess(UnZipManager.UnZipEvent event) {
                        Log.i("fxj", "UnZipSuccess:path= " + event.targetDir.getAbsolutePath());
                        TemplateLoader loader = new TemplateLoader(event.targetDir.getAbsolutePath());
                        loader.readModel2Async(new Consumer<MLTDocumentElement>() {
                            public void accept(MLTDocumentElement obj) {
                                if (obj == null) {
                                    templateFail(context.getString(R.string.taopai_template_load_error));
                                } else {
                                    setTemplateData(obj);
                                    // A rejected document has already been reported and the
                                    // callback released, so nothing more is loaded.
                                    if (callback == null) {
                                        return;
                                    }
                                    // The music tid is read only after setTemplateData has stored
                                    // the audio track, and an empty tid skips the music load. The
                                    // final checkAndReturnTemplate delivers the model at once when
                                    // none of the three loads was started.
                                    String tid = ProjectCompat.getTrackTid(audioTrack);
                                    loadMusic(tid);
                                    loadPaster();
                                    updateFilter(tid);
                                    checkAndReturnTemplate();
                                }
                            }
                        });
                    }

                    public void UnZipFailure(UnZipManager.UnZipEvent event) {
                        // Unzip failures report this fixed message instead of the localized load
                        // error.
                        templateFail("template parse fail");
                    }
                });
            }
        }

        public void onFetchProgress(int percentage) {
        }

        public void onDownloadStart() {
        }

        // Keeps the document for recordAttr even when setData rejects it. A rejection reports the
        // return code as the message, so the message is "1".
        public final void setTemplateData(MLTDocumentElement obj) {
            mltDoc = obj;
            int ret = setData(obj);
            if (ret != 0) {
                templateFail("" + ret);
            }
        }


        public final void loadMusic(String tid) {
            if (!TextUtils.isEmpty(tid)) {
                musicLoading = true;
                // The flag is cleared in both outcomes. On success, the downloaded file's path is
                // written into the same audio track the model will carry.
                catalog.addMusic(tid, ProjectCompat.getAudioTypeId(audioTrack)).subscribe((file, e) -> {
                    musicLoading = false;
                    if (file != null) {
                        ProjectCompat.setPath(audioTrack, file.getAbsolutePath());
                        checkAndReturnTemplate();
                    } else {
                        templateFail(e.getMessage());
                    }

                });
            }
        }

        // Without a sticker element or its resource id, pasterItemBean becomes null and no flag is
        // raised. Otherwise a new bean keeps the resource id as tid and receives the sticker's zip
        // URL and path once the catalog resolves it.
        public final void loadPaster() {
            if (pasterElement != null && pasterElement.getResourceId() != null) {
                pasterLoading = true;
                pasterItemBean = new PasterItemBean();
                pasterItemBean.tid = pasterElement.getResourceId();
                catalog.addSticker(pasterElement.getResourceId()).subscribe((sticker, e) -> {
                    if (sticker == null) {
                        pasterLoading = false;
                        templateFail(e.getMessage());
                        return;
                    }
                    pasterItemBean.zipUrl = sticker.zipUrl;
                    pasterItemBean.materialType = "9";
                    pasterItemBean.zipPath = sticker.zipPath;
                    pasterLoading = false;
                    checkAndReturnTemplate();
                });
            } else {
                pasterItemBean = null;
            }
        }

        // A filter failure does not fail the template, unlike music and sticker. The completion
        // clears the flag, stores null in mFilterRes and still calls checkAndReturnTemplate.
        public final void updateFilter(String tid) {
            if (mGLFilterElement != null && mGLFilterElement.getResourceId() != null) {
                mIsFilterLoading = true;
                // The resolved file becomes a FilterRes1 with the given tid and status 1. Its name
                // comes from the material title for format 1 or from the first module child's name
                // for format 2. It stays unset for other formats or when no material loads.
                catalog.addFilter(mGLFilterElement.getResourceId())
                        .map(targetFile -> {
                            // config.json (table format) or project.json (MAI format); null when neither is there
                            Material baseMaterial = StickerLoader.loadMaterial(targetFile);
                            FilterRes1 filter = new FilterRes1();
                            filter.tid = tid;
                            filter.status = 1;
                            if (baseMaterial == null) {
                                return filter;
                            }
                            if (baseMaterial.getMaterialFormat() == 1) {
                                filter.name = ((FilterObject) baseMaterial).title;
                            } else if (baseMaterial.getMaterialFormat() == 2) {
                                MaiMaterial maiMaterial = (MaiMaterial) baseMaterial;
                                filter.name = maiMaterial.moduleTree.children[0].name;
                            }
                            return filter;
                        })
                        .subscribe((filterRes, e) -> {
                            if (filterRes != null) {
                                mIsFilterLoading = false;
                                mFilterRes = filterRes;
                            } else {
                                mIsFilterLoading = false;
                                mFilterRes = null;
                            }
                            checkAndReturnTemplate();
                        });
            }
        }
    };

    /**
     * Result handed to templateParseReady, with every field copied from the parser when
     * checkAndReturnTemplate fires. As a non-static inner class, it can only be created through a
     * parser instance.
     */
    public class TemplateModel {
        public List<TaopaiParams.RecordingGuide> recordingGuides;
        public MLTDocumentElement.RecordAttr recordAttr;
        public AudioTrack audioTrack;
        public PasterItemBean pasterItemBean;
        public FilterRes1 filterRes;

        public TemplateModel() {
        }
    }

    static {
        EMPTY_USER_VIDEO_ARRAY = new VideoClip[0];
    }
}
