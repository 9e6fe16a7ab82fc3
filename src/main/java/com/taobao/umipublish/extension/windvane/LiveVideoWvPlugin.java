/*
 * Exposes three JavaScript bridge actions to a web page: batch offline download of videos into the
 * public DCIM folder with per-URL status tracking, a query over those statuses, and opening a
 * video template, which fetches video, subtitle, template archive and music in parallel. In the
 * template flow, each download writes its percentage into mDownLoadProgressMap and its file into
 * mDownLoadFileMap under one of the DOWNLOAD_MAP keys, or puts its key into mDownLoadIgnoreList
 * when that resource is skipped. Every completion calls goNextPageIfFinish, which navigates only
 * once all non-ignored keys are at 100 with an existing file. A timeout posted on mHandler reports
 * failure unless navigation removes it first, and reSetTemplateDownLoadInfo runs first in each
 * flow to clear the shared state and cancel the previous archive download and unzip.
 */
package com.taobao.umipublish.extension.windvane;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.android.ugcvision.template.modules.templateeditor.fragment.LiteEffectLoadingFragment;
import com.taobao.android.ugcvision.template.util.TypefaceManager;
import com.taobao.android.ugcvision.template.util.OrangeUtil;
import com.taobao.android.ugcvision.template.util.TemplateStaUtil;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.downloader.util.Md5Util;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.music2.request.url.MusicUrlModel;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.umipublish.extension.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 视频直播相关js接口
 *
 */
public class LiveVideoWvPlugin extends WVApiPlugin {
    /**
     * Task id of the latest template archive download; Integer.MAX_VALUE means none has been
     * started, so cancel is only called with an id the downloader returned.
     */
    public int mDownloadTaskId = Integer.MAX_VALUE;
    public DataService mDataService = DataService.newInstance();

    /**
     * Used to load fonts and also as the outer instance for UnzipTask, which is an inner class and
     * is created through it.
     */
    public TypefaceManager mLiteEffectDownloader = new TypefaceManager();
    public TypefaceManager.UnzipTask mUnZipTask;

    /**
     * Per-URL status for downloadVideo as written below: 0 queued, 1 started, 2 finished or
     * already cached, -1 failed; queryDownloadStatus reads it back.
     */
    public volatile ConcurrentHashMap<String, Integer> mVideoDownLoadStatusMap = new ConcurrentHashMap<>();
    /**
     * Template-flow progress per DOWNLOAD_MAP key, written from download and request callbacks and
     * read by the progress and completion checks.
     */
    public volatile ConcurrentHashMap<String, Integer> mDownLoadProgressMap = new ConcurrentHashMap<>();
    /**
     * Keys whose resource is not needed for this template; both the progress minimum and the
     * completion check skip them.
     */
    public volatile CopyOnWriteArrayList<String> mDownLoadIgnoreList = new CopyOnWriteArrayList<>();
    /**
     * Resulting local file per DOWNLOAD_MAP key; its absolute path is passed on to the next page.
     */
    public volatile ConcurrentHashMap<String, File> mDownLoadFileMap = new ConcurrentHashMap<>();
    public LiteEffectLoadingFragment mLoadingFragment;

    /**
     * Cached offline videos and the reused template video are both looked up here by a file name
     * built from the URL's MD5.
     */
    public File mVideoCacheFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    /**
     * Carries the template timeout; removeCallbacksAndMessages(null) on it is how success and the
     * catch path cancel that timeout.
     */
    public Handler mHandler = new Handler();
    /**
     * Fixed order of the four template resources; index 3 is the music key, which downloadMusic
     * uses to mark music as ignored.
     */
    public static final List<String> DOWNLOAD_MAP = new ArrayList<>();
    static {
        DOWNLOAD_MAP.add("le_temp_video");
        DOWNLOAD_MAP.add("le_temp_path");
        DOWNLOAD_MAP.add("le_temp_srt");
        DOWNLOAD_MAP.add("le_temp_music");
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("downloadVideo".equals(action)) {
            this.downloadVideo(params, callback);
            return true;
        }

        if ("queryDownloadStatus".equals(action)) {
            this.queryDownloadStatus(params, callback);
            return true;
        }

        if ("openVideoTemplate".equals(action)) {
            this.openVideoTemplate(params, callback);
            return true;
        }

        return false;
    }

    /**
     * 取各下载项进度的最小值作为整体进度
     */
    public final void notifyOpenVideoTemplateProgress() {
        // Starts at 100 and keeps the minimum over non-ignored keys, with a key that has no entry
        // yet counting as 0. Example: video 80, template 99, srt 100, music ignored gives 80,
        // shown as 0.8.
        int progress = 100;
        for (int i = 0; i < DOWNLOAD_MAP.size(); i++) {
            String key = DOWNLOAD_MAP.get(i);
            if (mDownLoadIgnoreList.contains(key)) {
                continue;
            }

            if (mDownLoadProgressMap.get(key) == null) {
                progress = Math.min(progress, 0);
            } else {
                progress = Math.min(progress, mDownLoadProgressMap.get(key));
            }
        }

        if (mLoadingFragment != null) {
            mLoadingFragment.setProgress(progress / 100f);
        }
    }

    public final void openVideoTemplate(String args, WVCallBackContext callback) {
        // Clears files and progress from any earlier attempt before downloads start, so stale
        // entries cannot satisfy the completion check.
        reSetTemplateDownLoadInfo(true);
        // If navigation has not removed this runnable within the configured time, the whole flow
        // is reported as failed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyOpenTemplateFail();
            }
        }, OrangeUtil.getTemplateDownTimeOutMS());
        try {
            JSONObject params = JSON.parseObject(args);
            JSONArray templateListJs = params.getJSONArray("templates");
            JSONObject videoInfo = params.getJSONObject("videoInfo");
            String videoUrl = videoInfo.getString("videoUrl");
            String srtUrl = videoInfo.getString("srtUrl");
            // videoInfo fields are read before this check, so a missing videoInfo throws and is
            // handled by the catch below.
            if(templateListJs == null || templateListJs.size() == 0)
            {
                callback.error();
                return;
            }
            // Only the first template is used, here and for the fonts and music below.
            String templateUrl = templateListJs.getJSONObject(0).getString("resourceUrl");

            // 如果是我们的视频,已经保存到本地则直接读本地
            File videoLocalFile = new File(mVideoCacheFileDir, Md5Util.getTextMd5(videoUrl) + "-tblive.mp4");
            // A video saved earlier by downloadVideo has the same MD5-based name, so it is reused
            // at once, marked 100 and checked for completion.
            if(videoLocalFile.exists()) {
                mDownLoadFileMap.put("le_temp_video", videoLocalFile);
                mDownLoadProgressMap.put("le_temp_video", 100);
                goNextPageIfFinish(params);
            } else {
                downloadFile("le_temp_video", videoUrl, params);
            }

            // 下载字库
            try {
                // Any missing level of extend.videoConfig throws here and is swallowed, so fonts
                // are optional and never stop the other downloads.
                JSONObject videoConfig = templateListJs.getJSONObject(0).getJSONObject("extend").getJSONObject("videoConfig");
                JSONObject fontObj = new JSONObject();
                fontObj.put("typefaceName",videoConfig.getString("fontName"));
                fontObj.put("typefaceUrl",videoConfig.getString("fontUrl"));
                JSONArray fontArray = new JSONArray();
                fontArray.add(fontObj);
                // 下载字库不影响进度，静默下载
                mLiteEffectDownloader.loadTypefaces(mContext, fontArray.toJSONString());
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // The subtitle has no ignore path, so the flow can only complete once it is
            // downloaded.
            downloadFile("le_temp_srt", srtUrl, params);
            downloadTemplate(templateUrl, params);
            downloadMusic(params);

            // Reports success as soon as the downloads are started; the outcome reaches the user
            // through navigation or the failure toast.
            callback.success();
        } catch (Throwable e) {
            // Removes the pending timeout so the failure is not reported a second time.
            mHandler.removeCallbacksAndMessages(null);
            // 提示加载失败
            notifyOpenTemplateFail();
            callback.error();
            e.printStackTrace();
        }
    }

    /**
     * 下载音乐
     *
     * @param params 上传的参数包裹
     */
    @SuppressLint("CheckResult")
    public final void downloadMusic(final JSONObject params) {
        // Music is marked ignored when videoConfig is absent or when either musicId or the
        // configured music type is empty; the type falls back to "10" when the config has no
        // value.
        JSONObject template = params.getJSONArray("templates").getJSONObject(0);
        if (template.getJSONObject("extend") == null || template.getJSONObject("extend").getJSONObject("videoConfig") == null) {
            mDownLoadIgnoreList.add(DOWNLOAD_MAP.get(3));
            return;
        }
        JSONObject videoConfig = template.getJSONObject("extend").getJSONObject("videoConfig");
        final String tid = template.getString("tid");
        final String musicId = videoConfig.getString("musicId");
        String musicType = OrangeConfig.getInstance().getConfig("WVVideoThemeTemplate", "musicType", "10");
        if (TextUtils.isEmpty(musicId) && TextUtils.isEmpty(musicType)) {
            mDownLoadIgnoreList.add(DOWNLOAD_MAP.get(3));
            return;
        } else if (TextUtils.isEmpty(musicId) || TextUtils.isEmpty(musicType)) {
            mDownLoadIgnoreList.add(DOWNLOAD_MAP.get(3));
            return;
        }
        // Resolves the music URL asynchronously. Until this answers, the music key has no file, so
        // goNextPageIfFinish cannot pass; an empty result or an error therefore marks music
        // ignored and reruns the check, since the other downloads may already be finished.
        mDataService.getMusicUrl(musicId, Integer.parseInt(musicType)).subscribe((MusicUrlModel model) -> {
            if (model == null || TextUtils.isEmpty(model.url)) {
                mDownLoadIgnoreList.add(DOWNLOAD_MAP.get(3));
                goNextPageIfFinish(params);
                return;
            }
            downloadFile("le_temp_music", model.url, params);
        }, throwable -> {
            mDownLoadIgnoreList.add(DOWNLOAD_MAP.get(3));
            // Records the music request failure with template id, music id and stack trace for
            // statistics.
            TemplateStaUtil.EntryPage.onMusicMTopFailed(tid, musicId, Log.getStackTraceString(throwable));
            goNextPageIfFinish(params);
        });
    }

    /**
     * Builds a single-item request whose saved file name depends on the resource type, then maps
     * the downloader callbacks onto the shared progress and file maps.
     */
    public final void downloadFile(final String downloadType, String downloadUrl, final JSONObject jsonObject) {
        DownloadRequest request = new DownloadRequest();
        request.downloadParam.bizId = "onion_le";
        request.downloadParam.network = 7;
        request.downloadParam.useCache = true;
        Item item = new Item(downloadUrl);
        // Music keeps the URL's file name with a prefix; for example a path ending in song.mp3
        // becomes bgmMusic-song.mp3.
        if ("le_temp_music".equals(downloadType)) {
            item.name = "bgmMusic-" + new File(Uri.parse(downloadUrl).getPath()).getName();
        } else if ("le_temp_video".equals(downloadType)) {
            // The video name comes from the URL's MD5, so a repeated run finds the earlier
            // download in DCIM and skips the request.
            item.name = Md5Util.getTextMd5(downloadUrl) + "-tbliveTemplate.mp4";
            File videoLocalFile = new File(mVideoCacheFileDir, item.name);
            if(videoLocalFile.exists()) {
                // 已下载则直接读取
                mDownLoadFileMap.put(downloadType, videoLocalFile);
                mDownLoadProgressMap.put(downloadType, 100);
                goNextPageIfFinish(jsonObject);
                return;
            }
        } else {
            // Other types get the current millis prefixed, so repeated downloads of the same URL
            // do not share a name; for example sub.srt becomes <millis>sub.srt.
            item.name = System.currentTimeMillis() + new File(Uri.parse(downloadUrl).getPath()).getName();
        }
        request.downloadList.add(item);
        Downloader.getInstance().download(request, new SimpleDownloadListener() {
            @Override
            public void onDownloadProgress(int progress) {
                // Raw percentage from the downloader, stored per type before the overall progress
                // is recomputed.
                mDownLoadProgressMap.put(downloadType, progress);
                // 进度回调
                notifyOpenVideoTemplateProgress();
            }

            @Override
            public void onDownloadError(String url, int errorCode, String errorMessage) {
                // A single failing resource fails the whole template flow.
                notifyOpenTemplateFail();
            }

            @Override
            public void onDownloadFinish(String url, String filePath) {
                // 保存到相册
                if("le_temp_video".equals(downloadType) && FileUtil.saveToAlbum(mContext, filePath)) {
                    // 如果是我们的视频,下载成功后
                    File videoLocalFile = new File(mVideoCacheFileDir, Md5Util.getTextMd5(url) + "-tblive.mp4");
                    if (videoLocalFile.exists()) {
                        mDownLoadFileMap.put(downloadType, videoLocalFile);
                        mDownLoadProgressMap.put(downloadType, 100);
                        goNextPageIfFinish(jsonObject);
                        return;
                    }
                }
                mDownLoadFileMap.put(downloadType, new File(filePath));
                mDownLoadProgressMap.put(downloadType, 100);
                goNextPageIfFinish(jsonObject);
            }
        });
    }

    public final void downloadTemplate(final String downloadUrl, final JSONObject params) {
        // Only one archive download is kept; the previous one is cancelled before the new id is
        // stored.
        if (mDownloadTaskId != Integer.MAX_VALUE) {
            Downloader.getInstance().cancel(mDownloadTaskId);
        }
        DownloadRequest request = new DownloadRequest();
        request.downloadParam.bizId = "onion_le";
        request.downloadParam.network = 7;
        request.downloadParam.useCache = true;
        request.downloadList.add(new Item(downloadUrl));
        mDownloadTaskId = Downloader.getInstance().download(request, new SimpleDownloadListener(){
            @Override
            public void onDownloadProgress(int progress) {
                // Capped at 99 because the archive still has to be unzipped; only unzip success
                // writes 100, so the completion check cannot pass early. Example: downloader
                // reports 100, stored value is 99.
                mDownLoadProgressMap.put("le_temp_path", progress >= 100 ? 99 : progress);
                notifyOpenVideoTemplateProgress();
            }

            @Override
            public void onDownloadError(String url, int errorCode, String errorMessage) {
                notifyOpenTemplateFail();
            }

            @Override
            public void onDownloadFinish(String url, String filePath) {
                unzipTemplate(filePath, new TypefaceManager.DownloadCallback<File>() {
                    @Override
                    public void onSuccess(File file) {
                        // The file stored here is the one UnzipTask hands to onSuccess, and its
                        // path is what the next page receives.
                        mDownLoadProgressMap.put("le_temp_path", 100);
                        mDownLoadFileMap.put("le_temp_path", file);
                        goNextPageIfFinish(params);
                    }

                    @Override
                    public void onFail(String code) {
                        notifyOpenTemplateFail();
                    }
                });
            }
        });
    }

    /**
     * Always clears the shared state; showLoading false is used by the failure path, which is
     * about to dismiss the dialog rather than show it.
     */
    public final void reSetTemplateDownLoadInfo(boolean showLoading) {
        reSetDownloadTask();
        mDownLoadProgressMap.clear();
        mDownLoadFileMap.clear();
        mDownLoadIgnoreList.clear();
        if (!showLoading) {
            return;
        }
        if (mLoadingFragment == null) {
            mLoadingFragment = new LiteEffectLoadingFragment();
        }
        // The dialog is only shown for a FragmentActivity context; a throwing show is caught so
        // the downloads still start.
        if (!mLoadingFragment.isAdded() && mContext instanceof FragmentActivity) {
            try {
                mLoadingFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "lite_effect_downloading");
                mLoadingFragment.setTitle("模版加载中");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public final void notifyOpenTemplateFail() {
        // Also cancels the archive download and unzip through reSetDownloadTask before the toast
        // is shown and the dialog dismissed.
        reSetTemplateDownLoadInfo(false);
        ToastUtil.toastShow(mContext, "模版加载失败");
        if (mLoadingFragment != null) {
            mLoadingFragment.dismiss();
        }
    }

    public final void goNextPageIfFinish(JSONObject params) {
        // Refreshes the dialog's progress on every call, even when the flow is not yet complete.
        notifyOpenVideoTemplateProgress();
        JSONArray templateList = params.getJSONArray("templates");
        JSONObject videoInfo = params.getJSONObject("videoInfo");
        if (videoInfo == null || templateList == null || templateList.size() == 0) {
            return;
        }
        for (int i = 0; i < DOWNLOAD_MAP.size(); i++) {
            String key = DOWNLOAD_MAP.get(i);
            if (mDownLoadIgnoreList.contains(key)) {
                continue;
            }

            // A key blocks navigation when its progress is present and not 100, or when its file
            // is missing or no longer exists. Example: srt at 100 with a file but template at 99
            // returns here.
            if ((mDownLoadProgressMap.get(key) != null && mDownLoadProgressMap.get(key) != 100)
                    || (mDownLoadFileMap.get(key) == null || !mDownLoadFileMap.get(key).exists())) {
                return;
            }
        }
        // The target URI carries templates and video info as JSON strings, itemId and liveId, then
        // each ready file's absolute path under its resource key, then every non-empty pubParams
        // entry.
        Uri.Builder builder = Uri.parse("https://h5.m.taobao.com/umi/tnoderecord.html?scene=liveTheme").buildUpon();
        // 拼接模板及下载文件参数
        builder.appendQueryParameter("le_temp_list", templateList.toJSONString());
        builder.appendQueryParameter("le_temp_info", videoInfo.toJSONString());
        builder.appendQueryParameter("itemId", videoInfo.getString("itemId"));
        builder.appendQueryParameter("liveId", videoInfo.getString("liveId"));
        for (int i = 0; i < DOWNLOAD_MAP.size(); i++) {
            String key = DOWNLOAD_MAP.get(i);
            if (mDownLoadIgnoreList.contains(key)) {
                continue;
            }
            if (mDownLoadFileMap.get(key) == null || !mDownLoadFileMap.get(key).exists()) {
                continue;
            }
            builder.appendQueryParameter(key, mDownLoadFileMap.get(key).getAbsolutePath());
        }

        JSONObject pubParams = params.getJSONObject("pubParams");
        if (pubParams != null) {
            for (Map.Entry<String, Object> entry : pubParams.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null && !TextUtils.isEmpty(entry.getValue().toString())) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        // After dismissing and navigating, removing the handler callbacks cancels the timeout so
        // it cannot report a failure after success.
        mLoadingFragment.dismissAllowingStateLoss();
        Nav.from(mContext).toUri(builder.build());
        mHandler.removeCallbacksAndMessages(null);
    }

    public final void unzipTemplate(String filePath, TypefaceManager.DownloadCallback<File> callback) {
        // Only one unzip runs at a time; an earlier task is cancelled first.
        if(mUnZipTask != null) {
            mUnZipTask.cancel(true);
        }
        if (TextUtils.isEmpty(filePath)) {
            callback.onFail("unzip fail: zipFilePath empty");
            return;
        }
        File zipFile = new File(filePath);
        // Extracts into le_template_unzip next to the archive, creating the folder when needed;
        // each run reuses the same folder.
        File unzipDir = new File(zipFile.getParentFile(), "le_template_unzip");
        if (!unzipDir.exists()) {
            unzipDir.mkdirs();
        }
        // The inner task is bound to mLiteEffectDownloader and reports through the given callback.
        mUnZipTask = mLiteEffectDownloader.new UnzipTask(callback);
        mUnZipTask.execute(zipFile, unzipDir);
    }

    public void reSetDownloadTask() {
        // Cancels only the archive download and the unzip; video, subtitle and music downloads are
        // not tracked by id here.
        if (mDownloadTaskId != Integer.MAX_VALUE) {
            Downloader.getInstance().cancel(mDownloadTaskId);
        }
        if(mUnZipTask != null) {
            mUnZipTask.cancel(true);
        }
    }

    /**
     * 查询批量离线视频缓存数据
     *
     * @param args     需要查询缓存的url列表,JSONOBject包装
     * @param callback js逻辑回调
     */
    public final void queryDownloadStatus(String args, WVCallBackContext callback) {
        // For each non-empty URL the in-memory status wins; otherwise it is 2 when the cached file
        // exists in DCIM and 0 when not. Answers {"data":{url:status},"result":"success"}.
        JSONObject params = JSON.parseObject(args);
        String videoUrls = "videoUrls";
        JSONArray urisJs = params.getJSONArray(videoUrls);
        JSONObject result = new JSONObject();
        JSONObject downloadStatus = new JSONObject();
        String videoUrl;
        for (int i = 0; i < urisJs.size(); i++) {
            videoUrl = urisJs.getString(i);
            if (TextUtils.isEmpty(videoUrl)) {
                continue;
            }
            if (mVideoDownLoadStatusMap.containsKey(videoUrl)) {
                downloadStatus.put(videoUrl, mVideoDownLoadStatusMap.get(videoUrl));
            } else {
                // Lets the page see videos downloaded earlier, whose status is no longer in
                // memory.
                downloadStatus.put(videoUrl, new File(mVideoCacheFileDir, Md5Util.getTextMd5(videoUrl) + "-tblive.mp4").exists() ? 2 : 0);
            }
        }
        result.put("data", downloadStatus);
        result.put("result", "success");
        callback.success(result.toJSONString());
    }

    /**
     * 离线下载视频
     *
     * @param args     离线下载参数包裹
     * @param callback js逻辑回调
     */
    public final void downloadVideo(String args, final WVCallBackContext callback) {
        // Empty arguments or an empty videoUrls list return an error before any status is written.
        if (TextUtils.isEmpty(args)) {
            callback.error();
            return;
        }

        DownloadRequest request = new DownloadRequest();
        request.downloadParam.bizId = "onion_le";
        request.downloadParam.network = 7;
        request.downloadParam.useCache = true;
        JSONArray urisJS = JSON.parseObject(args).getJSONArray("videoUrls");
        if (urisJS == null || urisJS.size() == 0) {
            callback.error();
            return;
        }
        // 视频文件名由url的md5生成
        for (int i = 0; i < urisJS.size(); i++) {

            String downloadUrl = urisJS.getString(i);
            // A URL whose cached file already exists is marked 2 and left out of the request; an
            // empty URL is skipped with no status.
            File cacheFile = new File(mVideoCacheFileDir, Md5Util.getTextMd5(downloadUrl) + "-tblive.mp4");
            if (cacheFile.exists()) {
                // 已经下载过了
                mVideoDownLoadStatusMap.put(downloadUrl, 2);
                continue;
            } else if(TextUtils.isEmpty(downloadUrl)){
                continue;
            }

            Item item = new Item();
            item.url = downloadUrl;
            item.name = Md5Util.getTextMd5(item.url) + "-tblive.mp4";
            request.downloadList.add(item);
            // Stays 0 until the downloader reports that this URL started.
            mVideoDownLoadStatusMap.put(downloadUrl, 0);
        }

        // All remaining URLs go in one request and each callback updates the status of its own
        // URL; success is returned right away, and the page learns the results through
        // queryDownloadStatus.
        Downloader.getInstance().download(request, new SimpleDownloadListener(){
            @Override
            public void onDownloadError(String downloadUrl, int errorCode, String errorMessage) {
                mVideoDownLoadStatusMap.put(downloadUrl,-1);
            }

            @Override
            public void onDownloadStateChange(String downloadUrl, boolean isStart) {
                if(isStart)
                    mVideoDownLoadStatusMap.put(downloadUrl,1);
            }

            @Override
            public void onDownloadFinish(String url, String filePath) {
                // Status is set to 2 before the album copy, whose result is not checked.
                mVideoDownLoadStatusMap.put(url,2);
                FileUtil.saveToAlbum(mContext, filePath);
            }
        });
        callback.success();
    }

    /**
     * 下载监听代理类，减少空实现重复代码
     */
    public static class SimpleDownloadListener implements DownloadListener {

        @Override
        public void onDownloadProgress(int progress) {

        }

        @Override
        public void onFinish(boolean success) {

        }

        @Override
        public void onDownloadError(String url, int errorCode, String msg) {

        }

        @Override
        public void onDownloadFinish(String url, String filePath) {

        }

        @Override
        public void onDownloadStateChange(String url, boolean start) {

        }

        @Override
        public void onNetworkLimit(int flowSize, Param param, NetworkLimitCallback callback) {
        }
    }
}
