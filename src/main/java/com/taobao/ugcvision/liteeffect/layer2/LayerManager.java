/*
 * Builds and maintains the GPU view layers that render a script's visual models (video, image,
 * text, shape) and keeps them in step with the playback engine's events. A new element flows
 * through updateLayer and attachModel into createLayer, which picks a view model by element type
 * and then wraps it with blur effects and an optional matte. insertLayer then places it in the
 * container by layerIndex. Three concurrent maps hold the shared state: layers by autoId, video
 * playback controls by model, and per-id callbacks. attachTo must run before any layer is inserted
 * or a mode change is handled, because it creates the container those paths write to.
 */
package com.taobao.ugcvision.liteeffect.layer2;

import android.content.Context;
import android.util.Size;
import android.view.Gravity;

import androidx.annotation.Nullable;

import com.taobao.gpuviewx.GpuViewConfig;
import com.taobao.gpuviewx.image.ImageMedia2;
import com.taobao.gpuviewx.support.layermode.GPULayerModeFrameLayout;
import com.taobao.gpuviewx.support.matte.GPUMatteViewGroup;
import com.taobao.gpuviewx.view.CornerEffectViewGroup;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.GPUImageMediaView;
import com.taobao.gpuviewx.view.GPUTextView;
import com.taobao.gpuviewx.view.GPUView;
import com.taobao.gpuviewx.view.RootView;
import com.taobao.gpuviewx.view.trans.TransitionViewGroup;
import com.taobao.gpuviewx.view.video.PlaybackControl;
import com.taobao.gpuviewx.view.video.VideoView;
import com.taobao.ugcvision.core.element.ElementType;
import com.taobao.ugcvision.core.engine.PlaybackEngine;
import com.taobao.ugcvision.core.listener.ElementListener;
import com.taobao.ugcvision.core.loader.MaterialProvider;
import com.taobao.ugcvision.core.script.Script;
import com.taobao.ugcvision.core.script.models.BaseModel;
import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.core.script.models.MediaModel;
import com.taobao.ugcvision.core.script.models.ShapeModel;
import com.taobao.ugcvision.core.script.models.TextModel;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.liteeffect.ConfigReader;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.script.BlendModeConverter;
import com.taobao.ugcvision.liteeffect.viewmodel.BaseViewModel;
import com.taobao.ugcvision.liteeffect.viewmodel.BlurBgImageViewModel;
import com.taobao.ugcvision.liteeffect.viewmodel.BlurBgVideoViewModel;
import com.taobao.ugcvision.liteeffect.viewmodel.CornerEffectViewModel;
import com.taobao.ugcvision.liteeffect.viewmodel.EffectViewModel;
import com.taobao.ugcvision.liteeffect.viewmodel.ImageViewModel;
import com.taobao.ugcvision.liteeffect.viewmodel.MatteViewModel;
import com.taobao.ugcvision.liteeffect.viewmodel.MultiMediaViewModel;
import com.taobao.ugcvision.liteeffect.viewmodel.ShapeViewModel;
import com.taobao.ugcvision.liteeffect.viewmodel.TextViewModel;
import com.taobao.ugcvision.liteeffect.viewmodel.VideoViewModel;
import com.taobao.ugcvision.liteeffect.widget.EffectViewGroup;
import com.taobao.ugcvision.liteeffect.widget.GPUBlurBgImageView;
import com.taobao.ugcvision.liteeffect.widget.GPUBlurBgVideoView;
import com.taobao.ugcvision.liteeffect.widget.GPUMultiMediaView;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图层管理器
 */
public class LayerManager implements ElementListener {
    // 结构相关
    private GPULayerModeFrameLayout layerModeLayout;
    /**
     * Receives every inserted layer. It is null until attachTo, which sets it either to
     * layerModeLayout itself or to a new frame layout nested inside the supplied rootView.
     */
    private GPUFrameLayout layerContainer;

    // 模块相关
    private PlaybackEngine sceneHost;
    private Context mContext;
    private MaterialProvider resourceLoader;
    private GPUFrameLayout rootView;
    private DataManager dataManager;

    // 图层相关
    private final Map<String, BaseViewModel> layersById = new ConcurrentHashMap<>();// 图层Map（包括蒙版图层）
    /**
     * Filled only by createVideoLayer, so each entry is a video-capable view. onSeek and
     * onTimeChanged read it to turn engine time into clip-local time.
     */
    private final Map<BaseModel, PlaybackControl> videoViewsByModel = new ConcurrentHashMap<>();// 视频图层Map
    /**
     * Keyed by the model autoId passed to registerCallback; looked up when a layer is inserted or
     * a matte layer is created.
     */
    private final Map<String, LayerCallback> callbacksByKey = new ConcurrentHashMap<>();// 图层回调Map

    public LayerManager(final Context mContext, PlaybackEngine sceneHost, DataManager dataManager,MaterialProvider resourceLoader) {
        // This is a static hook shared by all GPU views, so every instance sets the same
        // process-wide provider.
        GpuViewConfig.configProvider = LayerManager::lookupConfig;
        this.mContext = mContext;
        this.sceneHost = sceneHost;
        this.resourceLoader = resourceLoader;
        this.layerModeLayout = new GPULayerModeFrameLayout();
        this.dataManager = dataManager;
    }

    private static String lookupConfig(String key) {
        // A null default means keys missing from the configuration yield null.
        return ConfigReader.getConfig(key, null);
    }

    @Nullable
    private BaseViewModel createImageLayer(final ImageModel imageItem) {
        BaseViewModel baseViewModel = null;
        // An existing layer for this autoId makes the method return null, which createLayer passes
        // on, so attachModel adds no duplicate.
        if (layersById.get(imageItem.autoId) == null) {
            if (dataManager.getOptions().useMultiMediaView) {
                // The third argument is 2.0 only for FIT_CENTER_WITH_BLUR_BG and 0.0 otherwise,
                // matching the 2.0 passed to the dedicated blur-background view in the other
                // branch.
                GPUMultiMediaView multiMediaView = new GPUMultiMediaView(imageItem.width, imageItem.height, (imageItem.mScaleType != MediaModel.ScaleType.FIT_CENTER_WITH_BLUR_BG) ? 0.0F : 2.0F);
                baseViewModel = new MultiMediaViewModel(multiMediaView, imageItem, dataManager);
            } else {
                if (imageItem.mScaleType == MediaModel.ScaleType.FIT_CENTER_WITH_BLUR_BG) {
                    GPUBlurBgImageView backgroundImageView = new GPUBlurBgImageView(imageItem.width, imageItem.height, 2.0F);
                    baseViewModel = new BlurBgImageViewModel(backgroundImageView, imageItem, dataManager);
                } else {
                    GPUImageMediaView imageMediaView = new GPUImageMediaView();
                    baseViewModel = new ImageViewModel(imageMediaView, imageItem, dataManager);
                }
            }
        }
        return baseViewModel;
    }

    @Nullable
    private BaseViewModel createShapeLayer(final ShapeModel shapeItem) {
        BaseViewModel baseViewModel = null;
        if (layersById.get(shapeItem.autoId) == null) {
            GPUView gpuShapeView = new GPUView();
            baseViewModel = new ShapeViewModel(gpuShapeView, shapeItem);
            // Only a positive cornerRadius adds the corner wrapper; zero or a negative radius
            // leaves the plain shape view.
            baseViewModel = (shapeItem.cornerRadius > 0) ? wrapWithCornerEffect(baseViewModel, shapeItem.cornerRadius) : baseViewModel;
        }
        return baseViewModel;
    }

    private BaseViewModel wrapWithEffects(VisualBaseModel model, BaseViewModel baseViewModel) {
        // The bits combine into one EffectViewGroup, not one per effect: a model with both
        // animators gets flags 1 | 2 = 3, while a model with neither is returned unwrapped.
        int flags = 0;

        // 1: 高斯模糊, 2: 径向模糊
        if (model.animators.get("gaussianBlurLevel") != null) {
            flags |= 1;
        }

        if (model.animators.get("radialBlurLevel") != null) {
            flags |= 2;
        }

        if (flags > 0) {
            EffectViewGroup effectViewGroup = new EffectViewGroup(true);
            baseViewModel = new EffectViewModel(effectViewGroup, model, baseViewModel, flags);
        }

        return baseViewModel;
    }

    private BaseViewModel wrapWithCornerEffect(BaseViewModel viewModel, int radius) {
        // A null view model passes through unchanged.
        if (viewModel != null) {
            final CornerEffectViewGroup cornerEffectViewGroup = new CornerEffectViewGroup(mContext);
            viewModel = new CornerEffectViewModel(cornerEffectViewGroup, viewModel.model, radius, viewModel);
        }
        return viewModel;
    }

    private BaseViewModel wrapWithMatte(BaseViewModel viewModel, VisualBaseModel model,
                                        VisualBaseModel matte) {
        // The script's width and height give the matte its canvas size, so without a script the
        // layer is returned without a matte.
        if (viewModel != null && sceneHost.getScript() != null) {
            // Building the matte through createLayer means it can get its own effects and matte.
            // If a layer already exists under the matte's autoId, this returns null and the outer
            // layer stays unwrapped.
            BaseViewModel matteViewModel = createLayer(matte);
            if (matteViewModel != null) {
                GPUMatteViewGroup viewGroup = new GPUMatteViewGroup(true);
                // The matte is never passed to insertLayer, so it is registered and announced
                // here. That lets updateLayer and showAllLayers find it by its own autoId.
                layersById.put(matte.autoId, matteViewModel);
                notifyLayerListener(matteViewModel);
                viewModel = new MatteViewModel(viewGroup, viewModel.view,
                        new Size(sceneHost.getScript().getWidth(), sceneHost.getScript().getHeight()), model, resourceLoader,
                        dataManager, viewModel, matteViewModel);
            }
        }
        return viewModel;
    }

    /**
     * Only valid view models are inserted and tracked. An invalid one is dropped, so a later
     * onElementAdded for the same model tries to create it again.
     */
    private void insertLayer(BaseViewModel viewModel, GPUFrameLayout.LayoutParams layoutParams, BaseModel model) {
        if (viewModel.isValid()) {
            final int zIndex = model.layerIndex;
            int insertIndex = -1;
            int childCount = this.layerContainer.getChildCount();
            // The scan finds the first tagged child and keeps going while the next tagged child's
            // layerIndex is still at most the new one. This puts the new layer after all lower or
            // equal indices. For example, with children at [1,3,5], layerIndex 3 lands at 2, 0
            // lands at 0, and 7 lands at 3. Untagged children, such as the background view from
            // onModeChanged, are skipped.
            for (int i = 0; i < childCount; ++i) {
                final GPUView view = this.layerContainer.getChildAtIndex(i);
                if (view != null && view.getTag() instanceof BaseModel) {
                    if (zIndex >= ((BaseModel) view.getTag()).layerIndex) {
                        if (i < childCount - 1 && this.layerContainer.getChildAtIndex(i + 1) != null && this.layerContainer.getChildAtIndex(i + 1).getTag() instanceof BaseModel) {
                            if (zIndex >= ((BaseModel) this.layerContainer.getChildAtIndex(i + 1).getTag()).layerIndex) {
                                continue;
                            } else {
                                insertIndex = i + 1;
                            }
                        } else {
                            insertIndex = i + 1;
                        }
                    } else {
                        insertIndex = i;
                    }
                    break;
                }
            }
            // The tag is what later insertions read to compare layerIndex, so it must be set
            // before the view joins the container.
            viewModel.view.setTag(model);

            this.layerContainer.addView(viewModel.view, layoutParams, insertIndex);

            layersById.put(model.autoId, viewModel);

            notifyLayerListener(viewModel);
        }
    }

    @Nullable
    private BaseViewModel createVideoLayer(VideoModel videoPack) {
        BaseViewModel baseViewModel = null;
        if (layersById.get(videoPack.autoId) == null) {
            if (dataManager.getOptions().useMultiMediaView) {
                GPUMultiMediaView multiMediaView = new GPUMultiMediaView(videoPack.width, videoPack.height, (videoPack.mScaleType != MediaModel.ScaleType.FIT_CENTER_WITH_BLUR_BG) ? 0.0F : 2.0F);
                // Each video view is registered as a playback control as soon as it is created, so
                // that time and seek events reach it.
                videoViewsByModel.put(videoPack, multiMediaView);
                baseViewModel = new MultiMediaViewModel(multiMediaView, videoPack, dataManager);
            } else {
                if (videoPack.mScaleType == MediaModel.ScaleType.FIT_CENTER_WITH_BLUR_BG) {
                    GPUBlurBgVideoView backgroundVideoView = new GPUBlurBgVideoView(videoPack.width, videoPack.height, 2.0F);
                    videoViewsByModel.put(videoPack, backgroundVideoView);
                    baseViewModel = new BlurBgVideoViewModel(backgroundVideoView, videoPack, dataManager);
                } else {
                    VideoView videoView = new VideoView();
                    videoViewsByModel.put(videoPack, videoView);
                    baseViewModel = new VideoViewModel(videoView, videoPack, dataManager);
                }
            }
        }
        return baseViewModel;
    }

    private void showLayer(VisualBaseModel model, BaseViewModel baseViewModel) {
        if (model != null && baseViewModel != null && baseViewModel.isValid()) {
            // The transform is reapplied before visibility is restored, so a re-added layer shows
            // with its current placement. The value 0 is the counterpart of the 1 set in
            // hideLayer.
            baseViewModel.applyTransform();
            baseViewModel.view.setVisibility(0);
        }
    }

    private void attachModel(VisualBaseModel visualModel) {
        BaseViewModel visualViewModel = createLayer(visualModel);
        if (visualViewModel != null) {
            // The update runs at the engine's current time before size and gravity are read into
            // the layout params.
            visualViewModel.update(sceneHost.getCurrentTime());

            GPUFrameLayout.LayoutParams layoutParams = new GPUFrameLayout.LayoutParams(visualViewModel.size.getWidth(), visualViewModel.size.getHeight());
            layoutParams.gravity = visualViewModel.gravity;
            // The model's blend mode is converted and attached to the view, which is then inserted
            // into the layer-mode layout tree.
            GPULayerModeFrameLayout.setLayerBlendMode(visualViewModel.view, BlendModeConverter.toLayerMode(visualModel.layerBlendMode));
            insertLayer(visualViewModel, layoutParams, visualModel);
        }
    }

    @Nullable
    private BaseViewModel createTextLayer(final TextModel textModel) {
        BaseViewModel baseViewModel = null;
        if (layersById.get(textModel.autoId) == null) {
            final GPUTextView textView = new GPUTextView(mContext.getResources().getDisplayMetrics());
            baseViewModel = new TextViewModel(textView, new Size(textModel.width, textModel.height), textModel, resourceLoader, dataManager);
            // Every text layer uses left gravity, whatever the model holds.
            baseViewModel.gravity = Gravity.LEFT;
        }
        return baseViewModel;
    }

    /**
     * 根据模型创建图层
     */
    private BaseViewModel createLayer(final VisualBaseModel visualModel) {
        BaseViewModel viewModel = null;
        // Element types other than these four, AUDIO for example, leave viewModel null, so
        // createLayer returns null.
        switch (visualModel.elementType) {
            case VIDEO:
                viewModel = createVideoLayer((VideoModel) visualModel);
                break;
            case IMAGE:
                viewModel = createImageLayer((ImageModel) visualModel);
                break;
            case TEXT:
                viewModel = createTextLayer((TextModel) visualModel);
                break;
            case SHAPE:
                viewModel = createShapeLayer((ShapeModel) visualModel);
                break;
        }

        if (viewModel == null) {
            return null;
        }

        // 包装特效
        viewModel = wrapWithEffects(visualModel, viewModel);

        // 如果有蒙版图层，需要做一层包装
        if (visualModel.matteModel != null) {
            viewModel = wrapWithMatte(viewModel, visualModel, visualModel.matteModel);
        }

        // Animators and the transform run last, on the outermost wrapper, after effects and matte
        // have been applied.
        viewModel.applyAnimators();
        viewModel.applyTransform();

        return viewModel;
    }

    private void notifyLayerListener(BaseViewModel viewModel) {
        if (viewModel != null && viewModel.getModel() != null) {
            // The lookup uses the autoId of the view model's own model, so a callback registered
            // under that id fires for the wrapped layer.
            LayerCallback callback = this.callbacksByKey.get(viewModel.getModel().autoId);
            if (callback != null) {
                callback.onLayerUpdated(viewModel);
            }
        }
    }

    private void updateLayer(VisualBaseModel visualModel) {
        BaseViewModel baseViewModel = layersById.get(visualModel.autoId);
        // An untracked model is built from scratch. A tracked one, which may have been hidden by
        // onElementRemoved, is shown again along with its matte, since the matte is stored under
        // its own key.
        if (baseViewModel == null) {
            attachModel(visualModel);
        } else {
            showLayer(visualModel, baseViewModel);
            if (visualModel.matteModel != null) {
                BaseViewModel matteViewModel = layersById.get(visualModel.matteModel.autoId);
                if (matteViewModel != null) {
                    showLayer(visualModel.matteModel, matteViewModel);
                }
            }
        }
    }

    private void hideLayer(final VisualBaseModel model) {
        BaseViewModel baseViewModel = this.layersById.get(model.autoId);
        if (baseViewModel != null && baseViewModel.isValid()) {
            // Hiding keeps the view and its map entries, so showLayer can reuse them without
            // rebuilding.
            baseViewModel.view.setVisibility(1);
        }
    }

    public void attachTo(RootView root, GPUFrameLayout rootView) {
        this.rootView = rootView;
        root.setContentView(layerModeLayout);
        // With no rootView, layers go straight into the layer-mode layout. Otherwise a fresh
        // container sits inside rootView, which sits inside the layer-mode layout, so rootView can
        // also receive transitions and time (see onScriptChanged and onTimeChanged).
        if (this.rootView == null) {
            layerContainer = layerModeLayout;
        } else {
            this.layerContainer = new GPUFrameLayout(false);
            GPUFrameLayout.LayoutParams layoutParams = new GPUFrameLayout.LayoutParams(-1, -1);
            this.rootView.addView(layerContainer, layoutParams);
            layerModeLayout.addView(this.rootView, new GPUFrameLayout.LayoutParams(-1, -1));
        }
    }

    public void registerCallback(String id, LayerCallback callback) {
        // A second registration under the same id replaces the first. Callbacks survive onReset
        // and onClear, and only onReleased removes them.
        this.callbacksByKey.put(id, callback);
    }

    public interface LayerCallback {
        public void onLayerUpdated(BaseViewModel viewModel);
    }

    /**
     * 获取vision模型对应的图层
     */
    public BaseViewModel getLayer(VisualBaseModel visualModel) {
        return layersById.get(visualModel.autoId);
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onResumed() {
    }

    @Override
    public void onReset() {
        // Views and both layer maps are dropped, but callbacks are kept. Every playback-capable
        // media in the data manager's list is rewound to 0.
        if (layerContainer != null) {
            this.layerContainer.removeAllViews();
        }
        this.layersById.clear();
        this.videoViewsByModel.clear();
        for (ImageMedia2 obj : dataManager.getMediaList()) {
            if (obj instanceof PlaybackControl) {
                PlaybackControl pc = (PlaybackControl) obj;
                pc.onReset(0L);
            }
        }
    }

    @Override
    public void onReleased() {
        // Unlike onReset, this also drops all callbacks and leaves the media list alone.
        if (layerContainer != null) {
            this.layerContainer.removeAllViews();
        }
        this.layersById.clear();
        this.callbacksByKey.clear();
    }

    public void showAllLayers() {
        // Matte layers are in this map too, so they are made visible as well.
        Iterator<Map.Entry<String, BaseViewModel>> iterator = this.layersById.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, BaseViewModel> entry = iterator.next();
            if (entry.getValue() != null && entry.getValue().isValid()) {
                entry.getValue().view.setVisibility(0);
            }
        }
    }

    @Override
    public void onElementAdded(ElementType elementType, Object model) {
        // The switch reads the model's own elementType, not the parameter. Every non-audio model
        // is cast to VisualBaseModel.
        switch (((BaseModel) model).elementType) {
            case AUDIO:
                break;
            default:
                updateLayer((VisualBaseModel) model);
                break;
        }
    }

    @Override
    public void onSeek(long currentTime) {
        Iterator<Map.Entry<BaseModel, PlaybackControl>> iterator = this.videoViewsByModel.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BaseModel, PlaybackControl> entry = iterator.next();
            PlaybackControl playbackControl = entry.getValue();
            if (playbackControl != null) {
                // The seek time is clamped into each clip's span and made clip-local. For a clip
                // from 1000 to 5000, a seek to 500 gives 0, a seek to 3000 gives 2000, and a seek
                // to 6000 gives 4000.
                playbackControl.onReset(entry.getKey().from > currentTime ? 0 : (entry.getKey().to < currentTime ? entry.getKey().to - entry.getKey().from : currentTime - entry.getKey().from));
            }
        }
    }

    @Override
    public void onElementRemoved(ElementType elementType, Object model) {
        // Removal only hides the layer. Re-adding the same model then finds it in layersById and
        // shows it again, while other element types are ignored.
        switch (elementType) {
            case VIDEO:
            case VIDEO_MASK:
            case IMAGE:
            case TEXT:
            case SHAPE:
                hideLayer((VisualBaseModel) model);
                break;
        }
    }

    @Override
    public void onScriptChanged(Script script) {
        // Transitions are set up only when the supplied rootView is a TransitionViewGroup; the
        // container created by attachTo alone never is.
        if (rootView instanceof TransitionViewGroup) {
            ((TransitionViewGroup) rootView).initTransitions(dataManager.getTransitions());
        }
    }

    @Override
    public void onClear() {
        // Both maps are emptied, but the views stay in the container and the callbacks stay
        // registered.
        this.layersById.clear();
        this.videoViewsByModel.clear();
    }

    @Override
    public void onTimeChanged(final long time) {
        Iterator<Map.Entry<BaseModel, PlaybackControl>> iterator = this.videoViewsByModel.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BaseModel, PlaybackControl> entry = iterator.next();
            PlaybackControl playCtrl = entry.getValue();
            if (playCtrl != null) {
                // Only clips whose [from, to] range contains the time, ends included, are driven,
                // using clip-local time. For a clip starting at 1000, time 1500 sends 500. Clips
                // outside their range keep their last state.
                if (entry.getKey().from <= time && entry.getKey().to >= time) {
                    playCtrl.onControlled(time - entry.getKey().from);
                }
            }
        }
        // A rootView that is a playback control receives the absolute engine time, not a
        // clip-local one.
        if (this.rootView instanceof PlaybackControl) {
            ((PlaybackControl) this.rootView).onControlled(time);
        }
    }

    @Override
    public void onModeChanged(int mode) {
        if (sceneHost.getScript() == null) {
            return;
        }
        // Each call adds another background view the size of the script. It has no BaseModel tag,
        // so insertLayer's ordering scan skips it.
        final GPUView backgroundColorView = new GPUView();
        backgroundColorView.setBackgroundColor(sceneHost.getScript().getBgColor());
        layerContainer.addView(backgroundColorView, new GPUFrameLayout.LayoutParams(sceneHost.getScript().getWidth(), sceneHost.getScript().getHeight()));

        // Only mode 203 attaches the script's models here. attachModel still skips any model that
        // already has a layer.
        if (mode == 203) {
            for (VisualBaseModel visualModel : sceneHost.getScript().getVisualModels()) {
                // 只添加没有蒙版模型和来源模型的图层
                if (visualModel.matteModel == null && visualModel.originModel == null) {
                    attachModel(visualModel);
                }
            }
        }
    }

}
