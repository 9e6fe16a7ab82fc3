/*
 * Loads the textures that a script's image and video models need into the shared DataManager.
 * Callers enter through loadFromScript or loadMediaModels, which split the media models into an
 * image list and a video list by the fullScreen config and then run loadImages and loadVideos.
 * Images are resolved to Phenix request strings and loaded asynchronously; the listener classes
 * put each texture into the DataManager and count down a latch that loadImages waits on for up to
 * one minute. Videos are built synchronously as VideoImageMedia objects. Both paths skip a model
 * whose stored texture already matches it by url tag and timeStretch.
 */
package com.taobao.ugcvision.liteeffect.material;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.gpuviewx.GpuLog;
import com.taobao.gpuviewx.image.ImageMedia2;
import com.taobao.gpuviewx.core.RenderContextBase;
import com.taobao.gpuviewx.view.video.VideoImageMedia;
import com.taobao.ugcvision.core.loader.FileResolver;
import com.taobao.ugcvision.core.loader.IMaterialLoader;
import com.taobao.ugcvision.core.script.Script;
import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.core.script.models.MediaModel;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.ErrorReporter;
import com.taobao.ugcvision.liteeffect.LiteEffectController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LiteEffectMaterialLoader implements IMaterialLoader {
    /**
     * Package-private so ImageLoadSuccessListener can store textures here and attach them to
     * gpuContext from inside the Phenix callback.
     */
    DataManager dataManager;
    RenderContextBase gpuContext;

    /**
     * Only fitToFrame is read: when it is set, a model with an empty source is skipped instead of
     * failing the whole load. A null config counts as unset.
     */
    private LiteEffectController.BindOptions controllerConfig;

    public LiteEffectMaterialLoader(DataManager dataManager, RenderContextBase gpuContext, LiteEffectController.BindOptions config) {
        this.dataManager = dataManager;
        this.gpuContext = gpuContext;
        this.controllerConfig = config;
    }

    /**
     * Joins a relative path onto the resolver's base file, e.g. base /sdcard/fx and path img/a.png
     * give /sdcard/fx/img/a.png.
     */
    private File resolveFile(@NonNull FileResolver fileResolver, String path) {
        File scriptPath = fileResolver.getFile();
        return new File(scriptPath, path);
    }

    /**
     * Turns a model source into the string handed to Phenix. String sources are handled for FILE,
     * NETWORK and ASSETS, Integer sources only for RESOURCE, and any other pairing yields null,
     * which loadImages treats as an invalid url.
     */
    private <T> String resolveSource(FileResolver fileResolver, T src, IMaterialLoader.SrcType srcType, boolean isAbsolutePath) {
        if (src instanceof String) {
            String urlPath = (String) src;
            if (srcType == IMaterialLoader.SrcType.FILE) {
                //本地文件走相对路径解析
                if (!isAbsolutePath) {
                    // A relative file path is joined onto the resolver's base before wrapping; an
                    // absolute path is wrapped as given.
                    File scriptPath = resolveFile(fileResolver, urlPath);
                    urlPath = scriptPath.getAbsolutePath();
                }
                return com.taobao.phenix.request.d.wrapFile(urlPath);
            }
            // 网络图片走绝对路径
            else if (srcType == IMaterialLoader.SrcType.NETWORK) {
                return urlPath;
            }
            //ASSETS
            else if (srcType == IMaterialLoader.SrcType.ASSETS) {
                return com.taobao.phenix.request.d.qx(urlPath);
            }
        } else if (src instanceof Integer) {
            if (srcType == IMaterialLoader.SrcType.RESOURCE) {
                return com.taobao.phenix.request.d.gu((Integer) src);
            }
        }
        return null;
    }


    /**
     * 通过Phenix异步加载图片，结果由监听器写入DataManager并释放latch
     */
    private void submitPhenixLoads(List<Pair<String, MediaModel>> urls, final CountDownLatch countDownLatch) {
        // Submits one Phenix request per pair, sized to the model's width and height, and returns
        // without waiting. All listeners share one latch whose count equals the list size.
        for (Pair<String, MediaModel> urlOneTuple : urls) {
            String url = urlOneTuple.first;

            MediaModel model = urlOneTuple.second;
            com.taobao.phenix.g.b.ajz().qp(url).d(null, model.width, model.height)
                    .b(new ImageLoadSuccessListener(this, url, model, countDownLatch))
                    .a(new ImageLoadFailListener(this, model, countDownLatch))
                    .ajO();
        }
    }

    /**
     * Allows reuse only when tag 0 of the stored texture is text equal to model.src and, for a
     * VideoImageMedia, tag 1 equals model.timeStretch. Non-video textures pass the timeStretch
     * check without comparison. A null texture or model is never reused.
     */
    private boolean isMaterialLoaded(ImageMedia2 texture, MediaModel model) {
        if (texture == null || model == null) {
            return false;
        }
        // 2. 对比url
        // 3. 对比 timeStretch
        boolean checkUrl = false;
        if (texture.getTag(0) instanceof CharSequence && TextUtils.equals((CharSequence) texture.getTag(0), model.src)) {
            checkUrl = true;
        }

        boolean checkTimeStretch = false;
        if (texture instanceof VideoImageMedia) {
            // loadVideos writes timeStretch into tag 1 as a boxed Float, so this cast matches what
            // this class stores.
            Float timeStretch = (Float) texture.getTag(1);
            if (timeStretch != null && timeStretch.floatValue() == model.timeStretch) {
                checkTimeStretch = true;
            }
        } else {
            checkTimeStretch = true;
        }
        return checkUrl && checkTimeStretch;
    }

    /**
     * Returns false at the first unresolvable source unless fitToFrame is set. Otherwise it
     * collects the models whose stored texture can't be reused, loads them through Phenix, and
     * blocks the calling thread until the latch drains or one minute passes.
     */
    private boolean loadImages(@Nullable FileResolver fileResolver, List<MediaModel> models) {
        List<Pair<String, MediaModel>> phenixLoad = new ArrayList<>();

        CountDownLatch countDownLatch;
        for (MediaModel imageModel : models) {
            final String src = resolveSource(fileResolver, imageModel.src, imageModel.srcType, imageModel.isFullPath);
            if (TextUtils.isEmpty(src)) {
                if (controllerConfig != null && controllerConfig.fitToFrame) {
                    GpuLog.d("LiteEffectMaterialLoader", "url is invalid, but has allowEmptyMedia config");
                    continue;
                } else {
                    GpuLog.e("LiteEffectMaterialLoader", "load image failed: url is invalid");
                    return false;
                }
            }
            // 对于满足条件的资源直接进行复用 不再加载
            // 当且仅当满足：url相同，timeStretch相同
            ImageMedia2 texture = dataManager.getMedia(imageModel);
            boolean mCheck = isMaterialLoaded(texture, imageModel);
            if (mCheck) {
                continue;
            }

            // 无法复用的资源交给Phenix加载
            phenixLoad.add(new Pair(src, imageModel));
        }

        // Nothing needs loading, e.g. every texture was reused, so no latch or wait is created.
        if (phenixLoad.isEmpty()) {
            return true;
        }

        // One count per submitted request; e.g. three new images give a count of 3, which their
        // three listener callbacks bring to 0.
        countDownLatch = new CountDownLatch(phenixLoad.size());
        submitPhenixLoads(phenixLoad, countDownLatch);
        try {
            // The boolean result of await is not checked, so reaching the one-minute limit still
            // returns true; only an interrupt returns false.
            countDownLatch.await(1, TimeUnit.MINUTES);
            return true;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds video textures one model at a time on the calling thread. It stops with false at an
     * empty source (unless fitToFrame is set) or at a texture that fails to initialize. Models
     * handled before that point keep their stored textures.
     */
    private boolean loadVideos(@NonNull FileResolver fileResolver, List<MediaModel> models) {
        for (MediaModel videoModel : models) {
            if (TextUtils.isEmpty(videoModel.src)) {
                if (controllerConfig != null && controllerConfig.fitToFrame) {
                    GpuLog.d("LiteEffectMaterialLoader", "url is invalid, but has allowEmptyMedia config");
                    continue;
                } else {
                    return false;
                }
            }
            // 对于满足条件的资源直接进行复用 不再加载
            // 当且仅当满足：url相同，timeStretch相同
            if (!videoModel.isFullPath) {
                // Rewrites the model in place to an absolute path and marks it full. Later calls
                // therefore skip the join, and the url tag set below equals src on the next reuse
                // check.
                File file = new File(fileResolver.getFile(), videoModel.src);
                videoModel.src = file.getAbsolutePath();
                videoModel.isFullPath = true;
            }

            ImageMedia2 texture = dataManager.getMedia(videoModel);
            boolean mCheck = isMaterialLoaded(texture, videoModel);
            if (mCheck) {
                continue;
            }

            VideoImageMedia videoTexture = new VideoImageMedia(gpuContext, videoModel.src, videoModel.seekTime, videoModel.frameRate, videoModel.timeStretch);
            videoTexture.setAlphaVideo(videoModel.isAlphaVideo);
            dataManager.putMedia(videoModel, videoTexture);
            // These are the tags that isMaterialLoaded reads: 0 holds the source path and 1 holds
            // the boxed timeStretch.
            videoTexture.setTag(0, videoModel.src);
            videoTexture.setTag(1, videoModel.timeStretch);
            // An uninitialized texture is reported through ErrorReporter and ends the whole video
            // load with false.
            if (!videoTexture.isInitialized()) {
                ErrorReporter.e("CreateVideoImageMediaFail", ErrorReporter.methodArg("bindDataFile"), ErrorReporter.pathArg(videoModel.src));
                return false;
            }
        }
        return true;
    }

    /**
     * With fullScreen on, every MediaModel not flagged isVideo counts as an image; with it off,
     * only ImageModel instances do. Models with ignoreResLoad are dropped in both cases.
     */
    private List<MediaModel> filterImageModels(List<VisualBaseModel> orderedVisualModels) {
        List<MediaModel> imageModels = new ArrayList<>();
        boolean fullScreen = dataManager.getConfig().fullScreen;
        for (VisualBaseModel model : orderedVisualModels) {
            if (model instanceof MediaModel) {
                MediaModel imageModel = (MediaModel) model;
                if (imageModel.ignoreResLoad) {
                    continue; // 忽略标记为无需加载的资源
                }
                if (fullScreen && !imageModel.isVideo) {
                    imageModels.add(imageModel);
                } else if (!fullScreen && model instanceof ImageModel) {
                    imageModels.add(imageModel);
                }
            }
        }
        return imageModels;
    }

    /**
     * Mirrors filterImageModels. With fullScreen on it keeps MediaModels flagged isVideo; with it
     * off it keeps VideoModel instances. Models with ignoreResLoad are dropped.
     */
    private List<MediaModel> filterVideoModels(List<VisualBaseModel> orderedVisualModels) {
        List<MediaModel> videoModels = new ArrayList<>();
        boolean fullScreen = dataManager.getConfig().fullScreen;
        for (VisualBaseModel model : orderedVisualModels) {
            if (model instanceof MediaModel) {
                MediaModel videoModel = (MediaModel) model;
                if (videoModel.ignoreResLoad) {
                    continue; // 忽略标记为无需加载的资源
                }
                if (fullScreen && videoModel.isVideo) {
                    videoModels.add((MediaModel) model);
                } else if (!fullScreen && model instanceof VideoModel) {
                    videoModels.add((MediaModel) model);
                }
            }
        }
        return videoModels;
    }

    /**
     * 根据脚本，进行贴图的加载
     */
    @Override
    public boolean loadFromScript(Context context, FileResolver fileResolver, Script script) {
        if (script == null) {
            return false;
        }
        // With forceReload set, this returns true at once without loading any texture.
        if (this.dataManager.getConfig().forceReload) {
            return true;
        }
        List<MediaModel> imageModels = filterImageModels(script.getVisualModels());
        List<MediaModel> videoModels = filterVideoModels(script.getVisualModels());

        // Videos load even when the image load failed, because both calls run before their results
        // are combined.
        boolean imageReady = loadImages(fileResolver, imageModels);
        boolean videoReady = loadVideos(fileResolver, videoModels);
        return imageReady && videoReady;
    }

    @Override
    public boolean loadMediaModels(FileResolver res, List<MediaModel> models) {
        // Copies the models into a VisualBaseModel list so the same filters as loadFromScript
        // apply. An empty list skips its loader and counts as ready.
        List<VisualBaseModel> visualModels = new ArrayList<>(models);
        List<MediaModel> imageModels = filterImageModels(visualModels);
        boolean imageReady = true;
        if (!imageModels.isEmpty()) {
            imageReady = loadImages(res, imageModels);
        }
        List<MediaModel> videoModels = filterVideoModels(visualModels);
        boolean videoReady = true;
        if (!videoModels.isEmpty()) {
            videoReady = loadVideos(res, videoModels);
        }
        return imageReady && videoReady;
    }
}
