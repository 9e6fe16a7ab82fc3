/*
 * Runs a chain of asynchronous steps to fetch and prepare an effect template: download the
 * template, parse it with a LiteEffectPlayer, look up a music URL, then download the music. One
 * ResourceState is created per load and passed through every listener, which fill in its files and
 * player and read its prepared flag. Before each step starts, its stage number is sent to the
 * LoadCallback. Typefaces given as JSON are downloaded into the cache while parsing runs.
 */
package com.taobao.umipublish.extension.windvane;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.CustomTypefaceLoader;
import com.taobao.taopai.business.music2.request.url.MusicUrlModel;
import com.taobao.taopai.business.request.DataService;
import com.taobao.ugcvision.liteeffect.LiteEffectManager;
import com.taobao.ugcvision.liteeffect.LiteEffectPlayer;
import com.taobao.umipublish.biz.provider.ResourceManager;
import com.taobao.umipublish.util.UmiLog;

import java.io.File;
import java.io.IOException;

public class TemplateResourceLoader {

    public interface LoadCallback {
        /**
         * 各个阶段变化时的回调
         *
         * @param stage 当前阶段：0 模板下载，1 模板解析，2 音乐地址获取，3 音乐下载
         */
        void onStageChanged(int stage);

        /**
         * 完全结束的回调，模板和音乐下载成功
         *
         * @param state 资源实体
         * @param stage 结束于哪个阶段
         */
        void onComplete(ResourceState state, int stage);

        /**
         * 卡在任何一个阶段错误的回调
         *
         * @param state  资源实体
         * @param cause  出错的原因
         * @param whichStage 在哪个阶段出错
         */
        void onError(ResourceState state, String cause, int whichStage);
    }

    /**
     * Holds the state of one load. The fields are volatile so that a write made in one callback is
     * visible to later callbacks on other threads. prepared is true only when the parsed template
     * has audio segments.
     */
    public static class ResourceState {
        public volatile boolean prepared;
        public volatile File resourceFile;
        public volatile File resultFile;
        public volatile LiteEffectPlayer effectPlayer;
    }

    private Context mContext;
    private DataService dataService = DataService.newInstance();
    private LiteEffectManager liteEffectManager = new LiteEffectManager();

    /**
     * FileDownloadListener uses this to deliver music download results on the main thread.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());

    public TemplateResourceLoader(Context context) {
        mContext = context;
    }

    /**
     * 主入口，开始异步下载模板
     * 
     * @param templateUrl 模板Url
     * @param musicId 音乐id
     * @param musicType 音乐类型
     * @param callback 下载结束回调 
     */
    public void loadTemplate(@NonNull String templateUrl, String musicId, String musicType, String typefaceInfo,
                             @NonNull LoadCallback callback) {
        // A fresh state for each call keeps loads from sharing files or flags.
        ResourceState resState = new ResourceState();
        downloadTemplate(resState, templateUrl, musicId, musicType, typefaceInfo, callback);
    }
    
    /**
     * 异步下载模板
     * 
     * @param resState 资源实体，由TemplateResourceLoader创建及持有
     * @param templateUrl 模板Url
     * @param musicId 音乐id
     * @param musicType 音乐类型
     * @param callback 下载结束回调
     */
    private void downloadTemplate(final ResourceState resState, String templateUrl,
                                         final String musicId, final String musicType, final String typefaceInfo,
                                         final LoadCallback callback) {
        callback.onStageChanged(0);
        liteEffectManager.downloadTemplate(mContext, templateUrl, new TemplateDownloadListener(this, resState, musicId, musicType, typefaceInfo, callback));
    }

    /**
     * 异步解析结构文件
     * 
     * @param resState 资源实体，由TemplateResourceLoader创建及持有
     * @param musicId 音乐id
     * @param musicType 音乐类型
     * @param callback 回调
     */
    void prepareEffect(final ResourceState resState, final String musicId, final String musicType,
                               final String typefaceInfo, final LoadCallback callback) {
        callback.onStageChanged(1);
        // Parsing needs an Activity context and a downloaded template; without them it fails at
        // stage 1 and creates no player.
        if (mContext instanceof Activity && resState.resourceFile != null) {
            // Typeface downloads are started but not awaited, so a font may still be downloading
            // while the player prepares.
            loadTypefaces(mContext, typefaceInfo);
            final LiteEffectPlayer effectPlayer = new LiteEffectPlayer(mContext);
            // The player is stored before prepare so that an error handler can stop its lifecycle
            // observer.
            resState.effectPlayer = effectPlayer;
            effectPlayer.prepare(resState.resourceFile.getAbsolutePath(),
                    new EffectPrepareListener(this, effectPlayer, resState, callback, musicId, musicType));
        } else {
            callback.onError(resState, "系统异常", 1);
        }
    }

    /**
     * 模板下载完成后，进行音乐下载
     * 
     * @param resState 资源实体，由TemplateResourceLoader创建及持有
     * @param musicId 音乐id
     * @param musicType 音乐类型
     * @param callback 回调
     * @return true: 音乐文件下载中，false: 音乐id不存在或参数不存在
     */
    @SuppressLint("CheckResult")
    final boolean fetchMusicUrl(final ResourceState resState, String musicId, String musicType,
                                          LoadCallback callback) {
        callback.onStageChanged(2);
        // If both values are empty, no music is wanted and the load completes at stage 2. If only
        // one is empty, it is a parameter error: for example, musicId "12" with a null musicType
        // reports a stage-2 error.
        if (TextUtils.isEmpty(musicId) && TextUtils.isEmpty(musicType)) {
            callback.onComplete(resState, 2);
            return false;
        } else if (TextUtils.isEmpty(musicId) || TextUtils.isEmpty(musicType)) {
            callback.onError(resState, "缺少参数", 2);
            return false;
        }

        // musicType must parse as a decimal integer, or parseInt throws before any request is
        // made. The result arrives later through the subscribe callbacks.
        dataService.getMusicUrl(musicId, Integer.parseInt(musicType))
                .subscribe(musicUrlModel -> onMusicUrlLoaded(resState, callback, musicUrlModel),
                        error -> onMusicUrlFailed(resState, callback, error));
        return true;
    }

    private void onMusicUrlLoaded(ResourceState resState, LoadCallback callback, MusicUrlModel musicUrlModel) {
        // While prepared is set, both outcomes are ignored and no download starts.
        if (!resState.prepared) {
            // A missing model or a blank URL is treated like a failed lookup.
            if (musicUrlModel == null || TextUtils.isEmpty(musicUrlModel.url)) {
                callback.onError(resState, "资源下载失败", 2);
            } else {
                downloadEffect(resState, musicUrlModel.url, callback);
            }
        }
    }

    private static void onMusicUrlFailed(ResourceState resState, LoadCallback callback, Throwable error) {
        if (!resState.prepared) {
            callback.onError(resState, "资源下载失败", 2);
        }
    }

    private void downloadEffect(final ResourceState resState, final String url, final LoadCallback callback) {
        callback.onStageChanged(3);
        liteEffectManager.downloadMusic(mContext, url, new FileDownloadListener(this, resState, callback));
    }

    public void loadTypefaces(Context context, String typefaceInfo) {
        if (!TextUtils.isEmpty(typefaceInfo)) {
            JSONArray typefaces = JSONArray.parseArray(typefaceInfo);
            // Each array entry must be an object with typefaceName and typefaceUrl.
            for(int index = 0; index < typefaces.size(); index++) {
                JSONObject typefaceModel = typefaces.getJSONObject(index);
                String typefaceName = typefaceModel.getString("typefaceName");
                String typefaceUrl = typefaceModel.getString("typefaceUrl");

                // Hyphens are removed from the name before it becomes the file name.
                downloadTypeface(context, typefaceName.replace("-", ""), typefaceUrl);
            }
        }
    }

    private void downloadTypeface(Context context, String typefaceName, String typefaceUrl) {
        final File typefaceDir = new File(context.getCacheDir(), CustomTypefaceLoader.typefaceDir);
        typefaceDir.mkdirs();
        File typefaceFile = new File(typefaceDir, typefaceName + ".ttf");
        // Rejects names whose resolved file would fall outside the typeface cache directory.
        if (!isInsideDir(typefaceDir, typefaceFile)) {
            UmiLog.debug("typefaces", "downloadTypeface invalid name return:" + typefaceName);
            return;
        }
        // An existing file is reused, so a given name is downloaded only once for each cache.
        if (typefaceFile.exists()) {
            UmiLog.debug("typefaces", "downloadTypeface exists return:" + typefaceFile);
            return;
        }
        new ResourceManager().loadDefault(context.getApplicationContext(), "liteeffect_typeface", typefaceUrl, true, new TypefaceDownloadListener(this, typefaceFile));
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // Appending the separator keeps a sibling such as "fonts2" from matching a base of
            // "fonts". If canonicalisation throws, the file counts as outside.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
