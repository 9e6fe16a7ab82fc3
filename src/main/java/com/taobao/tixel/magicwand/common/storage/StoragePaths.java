/*
 * Turns the app's storage roots into concrete file and directory paths. Most paths hang off the
 * external files root (getDataRoot) or the external cache root (getCacheRoot), each resolved once
 * from the application context and cached. A few use the internal files directory. Many getters
 * create their directory through createDirIfNeed before returning, while others only build the
 * string. Per-user paths insert the login user id, or "default" when there is no valid session.
 */
package com.taobao.tixel.magicwand.common.storage;

import android.content.Context;
import android.os.Environment;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.util.file.FileUtils2;

import java.io.File;

/**
 * Paths of the app's storage directories.
 */
public class StoragePaths {
    /**
     * Lazily filled caches of the two external roots. volatile makes a value stored by one thread
     * visible to others. Two threads racing on the first call both store the same path.
     */
    private static volatile String externalFilesRoot;
    private static volatile String externalCacheRoot;

    public static String getVideoFramesDir(String factorID) {
        // For example, factorID "f1" gives <cache>/video_frames/f1/. getVideoFramesRootDir creates
        // the parent first, then this call creates the child.
        String dirPath = StoragePaths.getVideoFramesRootDir() + File.separator + factorID + File.separator;
        createDirIfNeed(dirPath);
        return dirPath;
    }

    public static String getSubVideoCoverPath(String fileID) {
        String dirPath = StoragePaths.getCacheRoot() + File.separator + "SubVideoCover" + File.separator;
        createDirIfNeed(dirPath);
        // Only the directory is created. For fileID "a" the path is
        // <cache>/SubVideoCover/cover_a.jpg, and the file itself is left to the caller.
        String videoPath = dirPath + "cover_" + fileID + ".jpg";
        return videoPath;
    }

    public static String getSpeechAudioFilePath(String factorID) {
        String dirPath = StoragePaths.getCacheRoot() + File.separator + "SpeechAudioFile" + File.separator;
        createDirIfNeed(dirPath);
        // Despite the method name, the path ends in .json, named by factorID.
        String audioPath = dirPath + factorID + ".json";
        return audioPath;
    }

    /**
     * context is unused, and there is no trailing separator: filterId "x" yields
     * <externalFiles>/favorite/x.
     */
    public static String getFavoriteDir(Context context, String filterId) {
        String dir = StoragePaths.getExternalFilesRoot()
                + File.separator
                + "favorite"
                + File.separator
                + filterId;
        createDirIfNeed(dir);
        return dir;
    }

    public static String getTranscoderResultDir() {
        // Neither this method nor getFilterDir creates the directory.
        return getFilterDir() + File.separator + "transcoder_result";
    }

    public static String getVideoFramesRootDir() {
        String dirPath = StoragePaths.getCacheRoot() + File.separator + "video_frames";
        createDirIfNeed(dirPath);

        return dirPath;
    }

    public static String getHasStartedFlagPath() {
        // This is the marker that CrashHelper.createHasStartedFlag checks and creates.
        return getFilesRootPath() + "HasStarted";
    }

    /**
     * Internal storage root, the same value as getFilesDirPath. It is not cached; each call asks
     * the context.
     */
    public static String getFilesRootPath() {
        return MagicWandApplication.getContext()
                .getFilesDir().getAbsolutePath();
    }

    public static String getExternalDataDir() {
        return getExternalFilesRoot();
    }

    public static String getAudioWaveformDir() {
        String dirPath = StoragePaths.getCacheRoot() + File.separator + "AudioWaveform" + File.separator;
        createDirIfNeed(dirPath);

        return dirPath;
    }

    public static String getExportTempCoverPath() {
        String dirPath = StoragePaths.getCacheRoot() + File.separator + "cover" + File.separator;
        createDirIfNeed(dirPath);
        String videoPath = dirPath + "export_temp_cover.jpg";
        return videoPath;
    }

    public static String getThumbCacheDir() {
        // Created on demand under the external cache root.
        String dirPath = StoragePaths.getCacheRoot() + File.separator + ".thumbCache" + File.separator;
        createDirIfNeed(dirPath);

        return dirPath;
    }

    public static String getDcimDir() {
        // The shared public DCIM folder, not app-specific storage. Nothing is created, and the
        // result ends with a separator.
        File file = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        return file.getAbsolutePath() + File.separator;
    }

    public static String getFontDir() {
        // Uses a literal '/' where the other getters use File.separator; on Android both are '/'.
        String fontDirPath = getDataRoot() + "/font/";
        createDirIfNeed(fontDirPath);

        return fontDirPath;
    }

    public static String getTtsDir() {
        String dir = getDataRoot() + File.separator + "tts" + File.separator;
        createDirIfNeed(dir);

        return dir;
    }

    public static String getUserConfigDir() {
        // Per-user: user "u1" gives <externalFiles>/u1/config/. With no valid session it becomes
        // <externalFiles>/default/config/.
        String finalDir = getDataRoot() + File.separator + getUserId() + File.separator + "config" + File.separator;
        createDirIfNeed(finalDir);
        return finalDir;
    }

    public static String getDownloadDir() {
        // Not created here. This and the following getters through getCollectDir only build
        // strings; creating the directories is up to callers.
        String dir = getCacheRoot() + File.separator + "download" + File.separator;
        return dir;
    }

    public static String getCacheRoot() {
        return StoragePaths.getExternalCacheRoot();
    }

    public static String getDataRoot() {
        return StoragePaths.getExternalFilesRoot();
    }

    public static String getFilesDirPath() {
        return MagicWandApplication.getContext().getFilesDir().getAbsolutePath();
    }

    public static String getVideoCoverDir() {
        String dir = getDataRoot() + File.separator + "video_cover" + File.separator;
        return dir;
    }

    public static String getVideoDownloadDir() {
        String dir = getDataRoot() + File.separator + "video_download" + File.separator;
        return dir;
    }

    public static String getVideoMergeDir() {
        String dir = getDataRoot() + File.separator + "video_merge" + File.separator;
        return dir;
    }

    public static String getFeedbackDir() {
        String dir = getCacheRoot() + File.separator + "feedback" + File.separator;
        return dir;
    }

    public static String getFeedbackDownloadDir() {
        String dir = getCacheRoot() + File.separator + "feedback_download" + File.separator;
        return dir;
    }

    public static String getAdjustImageDir() {
        String dir = getCacheRoot() + File.separator + "AdjustImage" + File.separator;
        return dir;
    }

    public static String getCollectDir() {
        String dir = getDataRoot() + File.separator + "collect" + File.separator;
        return dir;
    }

    private static String getExternalFilesRoot() {
        String ref = externalFilesRoot;
        // The first call resolves the path through the application context and stores it; later
        // calls return the cached string.
        if (null == ref) {
            externalFilesRoot = ref = MagicWandApplication.getContext().getExternalFilesDir(null).getAbsolutePath();
        }

        return ref;
    }

    private static String getExternalCacheRoot() {
        String ref = externalCacheRoot;
        if (null == ref) {
            // Same lazy resolve-and-cache as the files root, for the external cache directory.
            externalCacheRoot = ref = MagicWandApplication.getContext().getExternalCacheDir().getAbsolutePath();
        }

        return ref;
    }

    public static String getMainDir() {
        String dirPath = StoragePaths.getCacheRoot() + File.separator + "main" + File.separator;
        createDirIfNeed(dirPath);

        return dirPath;
    }

    public static String getFilterDir() {
        // Ends with a separator and is not created here.
        String filterDirPath = getCacheRoot() + File.separator + "filter" + File.separator;
        return filterDirPath;
    }

    public static String getTranscoderDir() {
        String dirPath = StoragePaths.getDataRoot() + File.separator + "transcoder" + File.separator;
        createDirIfNeed(dirPath);
        return dirPath;
    }

    public static String getExtraAudioDir() {
        String dirPath = StoragePaths.getDataRoot() + File.separator + "extra_audio" + File.separator;
        createDirIfNeed(dirPath);
        return dirPath;
    }

    public static String getRecordAudioDir() {
        String dirPath = StoragePaths.getDataRoot() + File.separator + "record_audio" + File.separator;
        createDirIfNeed(dirPath);
        return dirPath;
    }

    public static String getShootLiveRecordDir() {
        // Per-user like getUserConfigDir, so each login gets its own recordings folder, and guests
        // share "default".
        String dirPath = StoragePaths.getDataRoot() + File.separator + getUserId() + File.separator + "shoot_live_record" + File.separator;
        createDirIfNeed(dirPath);
        return dirPath;
    }

    public static String getShootHdRecordDir() {
        String dirPath = StoragePaths.getDataRoot() + File.separator + getUserId() + File.separator + "shoot_hd_record" + File.separator;
        createDirIfNeed(dirPath);
        return dirPath;
    }

    public static String getCustomFilterDir() {
        String dirPath = StoragePaths.getDataRoot() + File.separator + getUserId() + File.separator + "custom_filter" + File.separator;
        createDirIfNeed(dirPath);
        return dirPath;
    }

    public static String getShootHdSegmentDir() {
        String dirPath = StoragePaths.getDataRoot() + File.separator + getUserId() + File.separator + "shoot_hd_segment" + File.separator;
        createDirIfNeed(dirPath);
        return dirPath;
    }

    public static String getEditTemplateDir() {
        String dirPath = StoragePaths.getDataRoot() + File.separator + getUserId() + File.separator + "edit_template" + File.separator;
        createDirIfNeed(dirPath);
        return dirPath;
    }

    public static String getRecentDir() {
        String dirPath = StoragePaths.getDataRoot() + File.separator + getUserId() + File.separator + "recent" + File.separator;
        createDirIfNeed(dirPath);
        return dirPath;
    }

    public static String getShareTmpDir() {
        String dirPath = StoragePaths.getCacheRoot() + File.separator + "share_tmp" + File.separator;
        createDirIfNeed(dirPath);

        return dirPath;
    }

    public static String getRecentFilesDir() {
        // Lives under internal storage, unlike getRecentDir, which is per-user under the external
        // files root.
        String dirPath = getFilesDirPath() + File.separator + "recent" + File.separator;
        createDirIfNeed(dirPath);

        return dirPath;
    }

    /**
     * Returns the mkdirs result: true only when this call made the directory, false when it
     * already existed or creation failed. mkdirs also creates missing parents. Every caller here
     * ignores the result.
     */
    private static boolean createDirIfNeed(String dirPath) {
        if (!FileUtils2.isFileExist(dirPath)) {
            File f = new File(dirPath);
            return f.mkdirs();
        }
        return false;
    }

    public static String getDraftDir(Context context) {
        // context is unused, and the directory is not created.
        String dirPath = StoragePaths.getExternalFilesRoot() + File.separator + "draft" + File.separator;
        return dirPath;
    }

    /**
     * 公开草稿目录
     */
    public static String getPublicDraftDir(Context context) {
        // Calls Login.getUserId directly, so unlike getUserId there is no "default" fallback.
        String dirPath = StoragePaths.getExternalFilesRoot() + File.separator + "public_draft" + File.separator + Login.getUserId() + File.separator;
        return dirPath;
    }

    private static String getUserId() {
        // The "default" fallback lets per-user paths resolve before login; all signed-out use
        // shares that one folder.
        return Login.checkSessionValid() ? Login.getUserId() : "default";
    }

}
