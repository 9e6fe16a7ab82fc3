/*
 * Builds absolute paths under the app's external cache and files folders, its internal files
 * folder and the shared DCIM/Camera folder, resolving the base folders from the application held
 * by AppHolder on each call. Directory getters return paths ending in a separator so callers can
 * append names. Many of them also create the folder through createDirIfNeed, while getDownloadDir,
 * getAdjustImageDir, getFilterDir, getCameraDir and the draft getters only build the string.
 * User-scoped folders insert the logged-in user id, or "default" without a valid session, so the
 * result depends on login state at the moment of the call.
 */
package com.taobao.tixel.pimarvel.util;

import android.content.Context;
import android.os.Environment;

import com.taobao.login4android.Login;
import com.taobao.tixel.pifoundation.arch.AppHolder;
import com.taobao.tixel.pifoundation.util.TimeUtils2;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;

import java.io.File;

public class PathUtil {

    /**
     * 视频拆帧目录
     * 路径：/storage/emulated/0/Android/data/包名/cache/video_frames/{commitId}/
     */
    public static String getVideoFrameDir(String commitId) {
        // getVideoFramesDir creates the parent first, then this call adds the commitId folder;
        // e.g. commitId "abc" yields .../cache/video_frames/abc/.
        String path = getVideoFramesDir() + File.separator + commitId + File.separator;
        createDirIfNeed(path);
        return path;
    }

    /**
     * 视频封面导出
     * 路径：/storage/emulated/0/Android/data/包名/cache/SubVideoCover/
     */
    public static String getSubVideoCoverPath(String videoPath) {
        String path = getExternalCachePath() + File.separator + "SubVideoCover" + File.separator;
        createDirIfNeed(path);
        // The argument is pasted into the file name unchanged, e.g. "123" gives cover_123.jpg. The
        // file itself is not created, and a value containing separators would point into
        // subfolders that were not made.
        path += "cover_" + videoPath + ".jpg";
        return path;
    }

    /**
     * 拍照
     * 路径：/storage/emulated/0/Android/data/包名/cache/TakeImage/
     */
    public static String getTakeImagePath(String imagePath) {
        String path = getExternalCachePath() + File.separator + "TakeImage" + File.separator;
        createDirIfNeed(path);
        // Same pattern as the cover path: only the TakeImage folder is created, and the caller's
        // string becomes take_<value>.jpg.
        path += "take_" + imagePath + ".jpg";
        return path;
    }

    /**
     * Crop counterpart of getTakeImagePath, using a CropImage folder and a crop_ prefix.
     */
    public static String getCropImagePath(String imagePath) {
        String path = getExternalCachePath() + File.separator + "CropImage" + File.separator;
        createDirIfNeed(path);
        path += "crop_" + imagePath + ".jpg";
        return path;
    }

    /**
     * 发布历史记录目录
     * 路径：/storage/emulated/0/Android/data/包名/files/userId/publish_history/
     */
    public static String getPublishHistoryDir() {
        // The folder follows the current login, so history written while logged out lands under
        // default.
        String path = getExternalFilesDirPath() + File.separator + getUserId() + File.separator + "publish_history" + File.separator;
        createDirIfNeed(path);
        return path;
    }


    /**
     * 封面目录
     * /storage/emulated/0/Android/data/包名/files/cover/
     */
    public static String getCoverDir() {
        String path = getExternalFilesDirPath() + File.separator + "cover" + File.separator;
        createDirIfNeed(path);
        return path;
    }

    /**
     * 视频路径
     * 路径：/storage/emulated/0/Android/data/包名/cache/qinpai_xxxx.mp4
     */
    public static String getQinpaiVideoPath() {
        // Only the name is built; no folder is created here.
        return getExternalCachePath() + File.separator + "qinpai_" + TimeUtils2.getCurrentTimestamp() + ".mp4";
    }

    public static String getCameraDir() {
        // Shared public storage rather than the app's own folder; the folder is not created here.
        File DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return new File(DCIM, "Camera").getAbsolutePath() + File.separator;
    }

    /**
     * 转码结果视频路径
     * 路径：/storage/emulated/0/Android/data/包名/cache/filter/transcoder_result
     */
    public static String getTranscoderResultPath() {
        // getFilterDir already ends in a separator, so the path contains two in a row, which
        // java.io.File treats as one. The filter folder is not created.
        return getFilterDir() + File.separator + "transcoder_result";
    }

    /**
     * 视频拆帧目录
     * 路径：/storage/emulated/0/Android/data/包名/cache/video_frames
     */
    public static String getVideoFramesDir() {
        String dir = getExternalCachePath() + File.separator + "video_frames";
        createDirIfNeed(dir);
        return dir;
    }

    /**
     * 外部files目录
     * 路径：/storage/emulated/0/Android/data/{packagename}/files
     */
    public static String getExternalFilesPath() {
        // Same result as getExternalFilesDirPath.
        return AppHolder.INSTANCE.getApplication().getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * 音频波形缓存文件目录
     * 路径：/storage/emulated/0/Android/data/包名/cache/AudioWaveform
     */
    public static String getAudioWaveformDir() {
        String path = getExternalCachePath() + File.separator + "AudioWaveform" + File.separator;
        createDirIfNeed(path);
        return path;
    }

    /**
     * 视频拆帧缩略图目录
     * 路径：cache/.thumbCache
     */
    public static String getThumbCacheDir() {
        String thumbCacheDir = getExternalCachePath() + File.separator + ".thumbCache" + File.separator;
        createDirIfNeed(thumbCacheDir);
        return thumbCacheDir;
    }


    /**
     * 字体目录
     * 路径：/storage/emulated/0/Android/data/包名/files/font
     */
    public static String getFontDir() {
        // Built with a literal slash instead of File.separator; on Android both are '/'.
        String fontDir = getExternalFilesDirPath() + "/font/";
        createDirIfNeed(fontDir);
        return fontDir;
    }

    /**
     * 语音目录
     * 路径：/storage/emulated/0/Android/data/包名/files/tts
     */
    public static String getTtsDir() {
        String path = getExternalFilesDirPath() + File.separator + "tts" + File.separator;
        createDirIfNeed(path);
        return path;
    }

    /**
     * 下载目录
     * 路径：/storage/emulated/0/Android/data/包名/cache/download
     */
    public static String getDownloadDir() {
        // Unlike most directory getters, this one does not create the folder.
        return getExternalCachePath() + File.separator + "download" + File.separator;
    }

    /**
     * 外部cache目录
     * 路径：/storage/emulated/0/Android/data/包名/cache
     */
    public static String getExternalCachePath() {
        // getExternalCacheDir returns null when shared storage is unavailable, and every
        // cache-based getter then fails with a NullPointerException here.
        return AppHolder.INSTANCE.getApplication().getApplicationContext().getExternalCacheDir().getAbsolutePath();
    }


    /**
     * 外部根目录
     * 路径：/storage/emulated/0/Android/data/包名/files
     */

    public static String getExternalFilesDirPath() {
        // getExternalFilesDir(null) also returns null without shared storage, so the files-based
        // getters fail the same way.
        return AppHolder.INSTANCE.getApplication().getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * /data/data/包名/files
     */
    public static String getInternalFilesPath() {
        // Internal storage, available even when external storage is not.
        return AppHolder.INSTANCE.getApplication().getApplicationContext().getFilesDir().getAbsolutePath();
    }


    /**
     * 调色图片目录
     * 路径：/storage/emulated/0/Android/data/包名/cache/AdjustImage
     */
    public static String getAdjustImageDir() {
        return getExternalCachePath() + File.separator + "AdjustImage" + File.separator;
    }

    /**
     * 滤镜目录
     * 路径：/storage/emulated/0/Android/data/包名/cache/filter
     */
    public static String getFilterDir() {
        // Not created here; getTranscoderResultPath builds on this path.
        return getExternalCachePath() + File.separator + "filter" + File.separator;
    }

    /**
     * 转码目录
     * 路径：/storage/emulated/0/Android/data/包名/files/transcoder
     */
    public static String getTranscoderDir() {
        String path = getExternalFilesDirPath() + File.separator + "transcoder" + File.separator;
        createDirIfNeed(path);
        return path;
    }

    /**
     * 视频音频目录
     * 路径：/storage/emulated/0/Android/data/包名/files/extra_audio
     */
    public static String getExtraAudioDir() {
        String path = getExternalFilesDirPath() + File.separator + "extra_audio" + File.separator;
        createDirIfNeed(path);
        return path;
    }

    /**
     * 视频录音目录
     * 路径：/storage/emulated/0/Android/data/包名/files/record_audio
     */
    public static String getRecordAudioDir() {
        String path = getExternalFilesDirPath() + File.separator + "record_audio" + File.separator;
        createDirIfNeed(path);
        return path;
    }

    /**
     * 高清拍摄录制目录
     * 路径：/storage/emulated/0/Android/data/包名/files/userId/shoot_hd_record
     */
    public static String getShootHdRecordDir() {
        String path = getExternalFilesDirPath() + File.separator + getUserId() + File.separator + "shoot_hd_record" + File.separator;
        createDirIfNeed(path);
        return path;
    }

    /**
     * 自定义滤镜目录
     * 路径：/storage/emulated/0/Android/data/包名/files/userId/custom_filter
     */
    public static String getCustomFilterDir() {
        String path = getExternalFilesDirPath() + File.separator + getUserId() + File.separator + "custom_filter" + File.separator;
        createDirIfNeed(path);
        return path;
    }

    /**
     * 高清拍摄片段目录
     * 路径：/storage/emulated/0/Android/data/包名/files/userId/shoot_hd_segment
     */
    public static String getShootHdSegmentDir() {
        String path = getExternalFilesDirPath() + File.separator + getUserId() + File.separator + "shoot_hd_segment" + File.separator;
        createDirIfNeed(path);
        return path;
    }

    /**
     * 保存最近作品记录
     */
    public static String getRecentDir() {
        String path = getExternalFilesDirPath() + File.separator + getUserId() + File.separator + "recent" + File.separator;
        createDirIfNeed(path);
        return path;
    }


    /**
     * 目录不存在时创建
     */
    private static boolean createDirIfNeed(String dirPath) {
        // The result is true only when the folders were created by this call. Callers ignore it,
        // so a failed mkdirs still hands back the path.
        if (!FileUtil2.isFileExist(dirPath)) {
            File file = new File(dirPath);
            return file.mkdirs();
        }
        return false;
    }

    /**
     * 创作目录
     */
    public static String getDraftDir(Context context) {
        // Neither user-scoped nor created, unlike getPublicDraftDir, which appends
        // Login.getUserId() directly without the session check that getUserId uses.
        return context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "draft" + File.separator;
    }

    /**
     * 创作目录，按用户区分
     */
    public static String getPublicDraftDir(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "public_draft" + File.separator + Login.getUserId() + File.separator;
    }

    /**
     * userId
     */
    private static String getUserId(){
        // All logged-out users share the default folder.
        return Login.checkSessionValid() ?
                Login.getUserId()
                : "default";
    }


}
