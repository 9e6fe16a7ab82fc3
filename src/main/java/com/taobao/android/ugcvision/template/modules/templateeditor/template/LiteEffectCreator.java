/*
 * Drives a LiteEffectController for template preview and export and relays its events to
 * registered listeners. load binds the model's media and starts preview. The controller's script
 * callback is posted to the main thread, where media and text layers are copied into the
 * DataContext and change observers are bound. Controller state changes fan out to prepare, preview
 * and export listeners. Two flags gate export: previewReady, set at the first preview start after
 * each load, and exporting, held from export until the export finishes or fails.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.template;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentManager;

import com.taobao.android.ugcvision.template.modules.templateeditor.TemplatePreview;
import com.taobao.android.ugcvision.template.modules.templateeditor.fragment.LiteEffectLoadingFragment;
import com.taobao.android.ugcvision.template.util.MediaQuery;
import com.taobao.android.ugcvision.template.util.StreamUtils;
import com.taobao.android.ugcvision.template.util.UmiConfig;
import com.taobao.uikit.extend.component.unify.toast.UnifyToast;
import com.taobao.ugcvision.core.script.Script;
import com.taobao.ugcvision.liteeffect.LiteEffectController;
import com.taobao.ugcvision.liteeffect.LiteEffectController.BindData;
import com.taobao.ugcvision.liteeffect.LiteEffectController.BindDataType;
import com.taobao.ugcvision.liteeffect.LiteEffectController.BindOptions;
import com.taobao.ugcvision.liteeffect.LiteEffectController.ExportConfig;
import com.taobao.ugcvision.liteeffect.LiteEffectController.PrepareCallback;
import com.taobao.ugcvision.liteeffect.LiteEffectController.State;
import com.taobao.ugcvision.liteeffect.LiteEffectController.StateListener;
import com.taobao.ugcvision.liteeffect.layer.LayerObject;
import com.taobao.umipublish.util.UmiLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiteEffectCreator implements LiteEffectHost, PrepareCallback, StateListener {
    private LEModel effectModel;
    private List<ExportListener> exportListeners = new ArrayList();
    private List<PreviewListener> previewListeners = new ArrayList();
    private List<PrepareListener> prepareListeners = new ArrayList();
    /**
     * Set in export and cleared only by notifyExported or notifyExportFailed, so a second export
     * is refused until the controller reports one of those states.
     */
    private boolean exporting = false;
    /**
     * Set on STATE_START_PREVIEW; pausing does not clear it, only a new load does.
     */
    private boolean previewReady = false;
    /**
     * Parsed from the intent in the constructor; getTotalDuration returns it whenever the
     * controller reports no positive duration.
     */
    private long fallbackDuration = 0;
    /**
     * Guards bindDataListeners so that repeated resource callbacks, as after a reload, do not
     * stack duplicate observers.
     */
    private boolean dataListenersBound = false;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private TemplatePreview editor;
    private DataContext dataContext;
    private LiteEffectController controller;
    private LiteEffectLoadingFragment loadingFragment;

    public interface ExportListener {
        void onExportStart();

        void onExportFailed();

        void onExportProgress(double d);

        void onExported(String str);
    }

    public interface PreviewListener {
        void onPreviewStart();

        void onPreviewPause();

        void onPreviewTime(long j);

        void onPreviewProgress(double d);
    }

    public interface PrepareListener {
        void onClipsLoaded();

        void onPrepareFailed();

        void onPrepared();
    }

    /**
     * Refuses with a toast while an export is running or before preview has started. Otherwise it
     * stores the export settings on the controller and shows the loading fragment.
     */
    public void export(FragmentManager fragmentManager) {
        if (this.exporting) {
            UmiLog.debug("QNLiteEffectCreator", "不能重复导出视频");
            UnifyToast.makeText(this.mContext, "视频不能重复导出哦~", 0L).show();
        } else if (!this.previewReady) {
            UmiLog.debug("QNLiteEffectCreator", "资源准备中, 暂时不能导出视频");
            UnifyToast.makeText(this.mContext, "资源准备中, 暂时不能导出视频哦~", 0L).show();
        } else {
            this.exporting = true;
            ExportConfig exportConfig = new ExportConfig().setIFrameInterval(1);
            int videoBitrate = UmiConfig.getVideoBitrate();
            // A non-positive configured bitrate leaves the controller's default in place.
            if (videoBitrate > 0) {
                exportConfig.setBitRate(videoBitrate);
            }
            int frameRate = UmiConfig.getTemplateVideoFrameRate();
            // Frame rates outside 1 to 60, such as 0 or 120, are ignored; 30 would be applied.
            if (frameRate > 0 && frameRate <= 60) {
                exportConfig.setFrameRate(frameRate);
            }
            this.controller.setExportConfig(exportConfig);
            // The isAdded check keeps the same fragment from being shown twice, which the fragment
            // manager would reject.
            if (!this.loadingFragment.isAdded()) {
                this.loadingFragment.show(fragmentManager, "lite_effect_loading");
            }
        }
    }

    /**
     * The toast is shown before the listeners run; previewReady and exporting are left unchanged.
     */
    private void notifyPrepareFailed() {
        Toast.makeText(this.mContext, "资源加载失败，请稍后再试", 0).show();
        for (PrepareListener prepareListener : this.prepareListeners) {
            prepareListener.onPrepareFailed();
        }
    }

    private void notifyExportStarted() {
        for (ExportListener exportListener : this.exportListeners) {
            exportListener.onExportStart();
        }
    }

    private void notifyExportFailed() {
        for (ExportListener exportListener : this.exportListeners) {
            exportListener.onExportFailed();
        }
        // Dismissing the fragment and clearing the flag after the listeners run allows a fresh
        // export attempt.
        this.loadingFragment.dismiss();
        this.exporting = false;
    }

    /**
     * Expects current_progress as a Double and current_time as a Long; a missing key or a
     * different boxed type makes the cast or the unboxing throw. Each listener receives progress
     * before time.
     */
    private void dispatchPreviewProgress(Map<String, Object> map) {
        double doubleValue = ((Double) map.get("current_progress")).doubleValue();
        long longValue = ((Long) map.get("current_time")).longValue();
        for (PreviewListener previewListener : this.previewListeners) {
            previewListener.onPreviewProgress(doubleValue);
            previewListener.onPreviewTime(longValue);
        }
    }

    private void dispatchExportProgress(Map<String, Object> map) {
        double doubleValue = ((Double) map.get("current_progress")).doubleValue();
        for (ExportListener exportListener : this.exportListeners) {
            exportListener.onExportProgress(doubleValue);
        }
        // The loading fragment gets the same progress value after all listeners.
        this.loadingFragment.setProgress(doubleValue);
    }

    private void notifyPreviewPaused() {
        for (PreviewListener previewListener : this.previewListeners) {
            previewListener.onPreviewPause();
        }
    }

    private void notifyPreviewStarted() {
        for (PreviewListener previewListener : this.previewListeners) {
            previewListener.onPreviewStart();
        }
        // The flag is set after the listeners run, so a listener that calls export from
        // onPreviewStart on the first start is still refused.
        this.previewReady = true;
    }

    public LiteEffectCreator(Context context, TemplatePreview previewContainerEditor, DataContext dataContext, Intent intent) {
        this.mContext = context;
        this.editor = previewContainerEditor;
        this.dataContext = dataContext;
        // An unparsable value is printed and leaves fallbackDuration at 0.
        String stringExtra = intent.getStringExtra("le_total_duration");
        if (!TextUtils.isEmpty(stringExtra)) {
            try {
                this.fallbackDuration = Long.parseLong(stringExtra);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        // The controller, its state listener and the typeface loader are wired once here; load
        // reuses this controller for every model.
        this.controller = new LiteEffectController(context, true);
        this.controller.addStateListener(this);
        this.controller.setResourceLoader(new CustomTypefaceLoader(context));
        this.loadingFragment = new LiteEffectLoadingFragment();
    }

    /**
     * Maps the media flag to the engine's bind type: true gives VIDEO and false gives IMAGE.
     * MediaModelChangeListener uses it too, so initial and edited bindings agree.
     */
    public static BindDataType toBindType(boolean z) {
        return z ? BindDataType.VIDEO : BindDataType.IMAGE;
    }

    /**
     * Runs on STATE_RES_PREPARED. The controller's view is laid into the preview container at the
     * controller's frame size before prepare listeners hear onPrepared.
     */
    private void onPrepared() {
        attachPreviewView();
        for (PrepareListener prepareListener : this.prepareListeners) {
            prepareListener.onPrepared();
        }
    }

    private void attachPreviewView() {
        this.editor.layoutCover(this.controller.getView(), this.controller.getFrameWidth(), this.controller.getFrameHeight());
    }

    /**
     * Listeners, dismissal and the flag reset all happen before the path goes to StreamUtils, so
     * export can be retried even if that handoff throws.
     */
    private void notifyExported(String str) {
        for (ExportListener exportListener : this.exportListeners) {
            exportListener.onExported(str);
        }
        this.loadingFragment.dismiss();
        this.exporting = false;
        StreamUtils.handleExportedVideo(this.mContext.getApplicationContext(), str);
    }

    private void reset() {
        this.previewReady = false;
    }

    @Override // com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectHost
    public void setPosition(float f, float f2) {
        this.controller.setAudioVolume(f, f2);
    }

    @Override // com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectHost
    public void stopPreview2() {
        this.controller.pausePlayback();
    }

    @Override // com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectHost
    public void startPreview() {
        this.controller.resumePlayback();
    }

    @Override // com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectHost
    public List<LayerObject> getClips() {
        return this.dataContext.clips;
    }

    @Override // com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectHost
    public List<LayerObject> getOverlayClips() {
        return this.dataContext.overlayClips;
    }

    @Override // com.taobao.ugcvision.liteeffect.LiteEffectController.PrepareCallback
    public void onPrepared2() {
    }

    public static class LEModel implements Serializable {
        public int desireVideoWidth;
        public boolean needMixAudio;
        /**
         * Filled in the constructor from mediaModels, keyed by path. onResourcesReady looks layers
         * up here by media source, so two models with the same path collapse to the last one.
         */
        public Map<String, MediaModel> pathToMediaModels = new ArrayMap();
        public String resource;
        public String bindAudioPath;
        public List<MediaModel> mediaModels;

        public static class MediaModel implements Serializable, Comparable<MediaModel> {
            public String clipTimeRange;
            public int id;
            public int index;
            public boolean isVideo;
            public String originPath;
            public String path;

            /**
             * Orders by ascending index; a negative result means this model sorts first.
             */
            @Override // java.lang.Comparable
            public int compareTo(@NonNull MediaModel mediaModel) {
                return this.index - mediaModel.index;
            }
        }

        /**
         * The list is kept by reference and iterated at once, so it must be non-null.
         */
        public LEModel(String str, String str2, List<MediaModel> list) {
            this.resource = str;
            this.bindAudioPath = str2;
            this.mediaModels = list;
            for (MediaModel mediaModel : list) {
                this.pathToMediaModels.put(mediaModel.path, mediaModel);
            }
        }
    }

    @Override // com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectHost
    public LEModel getEffectModel() {
        return this.effectModel;
    }

    /**
     * Each call adds new observers; onResourcesReady calls it only once, guarded by
     * dataListenersBound.
     */
    public void bindDataListeners() {
        this.dataContext.mediaByClip.addObserver(new MediaModelChangeListener(this));
        this.dataContext.textByClip.addObserver(new TextChangeListener(this));
    }

    public void load(LEModel model) {
        // A null model, an empty resource or a null media list is ignored silently, which keeps
        // the previous model and preview.
        if (model != null && !TextUtils.isEmpty(model.resource) && model.mediaModels != null) {
            this.effectModel = model;
            // Clearing previewReady first blocks export until the new preview reports that it has
            // started.
            reset();
            this.controller.reset();
            this.controller.setBindOptions(new BindOptions().setMuteAudio(true).setFitToFrame(false).setFullScreen(true).setShowText(false).setNeedMixAudio(model.needMixAudio));
            this.controller.setPreviewScale(model.desireVideoWidth);
            this.controller.setPrepareCallback(this);
            this.controller.setAudioPath(model.resource);
            if (!TextUtils.isEmpty(model.bindAudioPath)) {
                this.controller.setBindData("bgMusic", model.bindAudioPath);
            }
            ArrayList arrayList = new ArrayList();
            // Bind data follows mediaModels order, one entry per model, with its type from
            // toBindType.
            for (int i = 0; i < model.mediaModels.size(); i++) {
                arrayList.add(new BindData(toBindType(model.mediaModels.get(i).isVideo), model.mediaModels.get(i).path));
            }
            this.controller.setBindData("medias", arrayList);
            this.controller.startPreviewDefaultRate();
        }
    }

    @Override // com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectHost
    public void addExportListener(ExportListener exportListener) {
        // A listener equal to one already registered is ignored, so adding the same listener twice
        // still delivers each event once.
        if (!this.exportListeners.contains(exportListener)) {
            this.exportListeners.add(exportListener);
        }
    }

    @Override // com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectHost
    public void addPrepareListener(PrepareListener prepareListener) {
        if (!this.prepareListeners.contains(prepareListener)) {
            this.prepareListeners.add(prepareListener);
        }
    }

    @Override // com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectHost
    public void addPreviewListener(PreviewListener previewListener) {
        if (!this.previewListeners.contains(previewListener)) {
            this.previewListeners.add(previewListener);
        }
    }

    @Override // com.taobao.ugcvision.liteeffect.LiteEffectController.StateListener
    public void onStateChanged(State state, Map<String, Object> map) {
        // States not listed here are ignored. STATE_EXPORTED reads the output path from the map
        // key output_video_path.
        if (state == State.STATE_RES_PREPARE_FAILED) {
            notifyPrepareFailed();
        } else if (state == State.STATE_RES_PREPARED) {
            onPrepared();
        } else if (state == State.STATE_START_EXPORT) {
            notifyExportStarted();
        } else if (state == State.STATE_EXPORTED) {
            notifyExported((String) map.get("output_video_path"));
        } else if (state == State.STATE_EXPORTED_FAILED) {
            notifyExportFailed();
        } else if (state == State.STATE_EXPORT_PROGRESS_CHANGED) {
            dispatchExportProgress(map);
        } else if (state == State.STATE_START_PREVIEW) {
            notifyPreviewStarted();
        } else if (state == State.STATE_PAUSE_PREVIEW) {
            notifyPreviewPaused();
        } else if (state == State.STATE_PREVIEW_PROGRESS_CHANGED) {
            dispatchPreviewProgress(map);
        }
    }

    @Override // com.taobao.ugcvision.liteeffect.LiteEffectController.PrepareCallback
    public boolean onScriptAvailable(Script script) {
        // Hands the work to the main looper, so onResourcesReady updates DataContext and the
        // listeners on the main thread whichever thread the controller calls from.
        this.mMainHandler.post(new Runnable() {
            @Override
            public final void run() {
                LiteEffectCreator.this.onResourcesReady();
            }
        });
        return true;
    }

    @Override // com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectHost
    public void applyClips(List<LayerObject> list) {
        this.controller.setAudioTracks(list);
    }

    private void onResourcesReady() {
        // Requires effectModel, set by load, because media layers are matched to models through
        // its pathToMediaModels.
        List<LayerObject> medias = MediaQuery.getMedias(this.controller);
        List<LayerObject> textMedias = MediaQuery.getTextMedias(this.controller);
        // A null query result leaves the previous clips and bindings in place; the same holds for
        // text layers below.
        if (medias != null) {
            ArrayMap arrayMap = new ArrayMap();
            for (LayerObject layerObject : medias) {
                // A layer whose media source is not a model path stays in clips but gets no
                // mediaByClip entry.
                LEModel.MediaModel mediaModel = this.effectModel.pathToMediaModels.get(layerObject.getMediaSource());
                if (mediaModel != null) {
                    arrayMap.put(layerObject, mediaModel);
                }
            }
            this.dataContext.setClips(medias);
            this.dataContext.setMediaByClip(arrayMap);
        }
        if (textMedias != null) {
            ArrayMap arrayMap2 = new ArrayMap();
            for (LayerObject layerObject2 : textMedias) {
                // Each text layer starts with the value currently bound to its content.
                arrayMap2.put(layerObject2, layerObject2.getContent().bindDataValue);
            }
            this.dataContext.setOverlayClips(textMedias);
            this.dataContext.setTextByClip(arrayMap2);
        }
        // The observers are bound once, after the initial fill. On first load this fill therefore
        // does not rebind any layer.
        if (!this.dataListenersBound) {
            this.dataListenersBound = true;
            bindDataListeners();
        }
        // onClipsLoaded arrives here, separately from onPrepared, which comes from the
        // STATE_RES_PREPARED state.
        for (PrepareListener prepareListener : this.prepareListeners) {
            prepareListener.onClipsLoaded();
        }
    }

    @Override // com.taobao.ugcvision.liteeffect.LiteEffectController.PrepareCallback
    public boolean onScriptDataBind(Script script) {
        return true;
    }

    @Override // com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectHost
    public long getTotalDuration() {
        // For example, a controller total of 0 with le_total_duration "15000" returns 15000; any
        // positive controller total wins.
        long totalDuration = this.controller.getTotalDuration();
        if (totalDuration <= 0) {
            return this.fallbackDuration;
        }
        return totalDuration;
    }

    public boolean isPreviewing() {
        return this.controller.isPreviewing();
    }

    public void onDestroy() {
        this.controller.onStop();
    }

    public void onPause() {
        this.controller.onPause();
        this.controller.pausePlayback();
    }

    public void onResume() {
        this.controller.onResume();
    }

    @Override // com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectHost
    public void seekTo(long j) {
        this.controller.seekTo(j);
    }
}
