/*
 * Builds absolute path strings for the app's storage areas. Most helpers join a subfolder name
 * onto the external cache dir of the application context, and many create that folder before
 * returning it. Directory getters end with a separator so callers can append a file name, while
 * file getters return a full file path. Folder creation goes through createDirIfNeed, which calls
 * mkdirs only when the path is missing. getVideoFramesResultFilePath nests under
 * getMusicRecommendFramesCache, so both levels get created in turn.
 */
package com.taobao.tixel.magicwand.common.config;

import android.content.Context;
import android.os.Environment;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.utils.TimeFormatUtils;
import com.taobao.tixel.util.io.FileUtil;

import java.io.File;

public class PathConfig {

    /**
     * Returns "<external cache>/main/" and makes sure that folder exists first.
     */
    public static String getMainCacheDir() {
        String dirPath = getBaseCacheDirPath() + File.separator + "main" + File.separator;
        createDirIfNeed(dirPath);
        return dirPath;
    }


    /**
     * Only builds the path; unlike most getters here it does not create the folder.
     */
    public static String getFilterDirPath() {
        return getBaseCacheDirPath() + File.separator + "filter" + File.separator;
    }

    /**
     * Uses the passed context rather than the application context, but resolves to the same root
     * as getBaseExternalFileDirPath, with "draft/" appended.
     */
    public static String getDraftDirPath(Context context) {
       return context.getExternalFilesDir(null).getAbsolutePath()+File.separator+"draft"+File.separator;
    }

    /**
     * There is no trailing separator, so callers appending a file name must add one; mkdirs also
     * creates the "favorite" parent when it is missing.
     */
    public static String getFavoriteCachePath(String favoriteId){
    	String dirPath = getBaseCacheDirPath() + File.separator + "favorite" +File.separator + favoriteId;
    	createDirIfNeed(dirPath);
    	return dirPath;
    }

    public static String getTranscoderCacheDir() {
        String dirPath = getBaseCacheDirPath() + File.separator + "transcoder" + File.separator;
        createDirIfNeed(dirPath);
        return dirPath;
    }

    public static String getExtraAudioCacheDir() {
        String dirPath = getBaseCacheDirPath() + File.separator + "extra_audio" + File.separator;
        createDirIfNeed(dirPath);
        return dirPath;
    }

    /**
     * Names a file inside the filter folder, which is not created here.
     */
    public static String getTranscoderResultFilePath() {
        return getFilterDirPath() + File.separator + "transcoder_result";
    }

    public static String getTranscoderAllKeyResultFilePath() {
        return getFilterDirPath() + File.separator + "transcoder_all_key";
    }

    public static String getCrashSdkStartedFilePath() {
        return getBasePrivateFileDirPath() + "HasStarted";
    }

    /**
     * Every cache getter is rooted here; the returned path has no trailing separator, so callers
     * add File.separator themselves.
     */
    public static String getBaseCacheDirPath() {
        return MagicWandApplication.getContext().getExternalCacheDir().getAbsolutePath();
    }
    /**
     * Internal app storage, unlike the external cache and external files roots beside it.
     */
    public static String getBasePrivateFileDirPath() {
        return MagicWandApplication.getContext().getFilesDir().getAbsolutePath();
    }
    public static String getBaseExternalFileDirPath() {
        return MagicWandApplication.getContext().getExternalFilesDir(null).getAbsolutePath();
    }


    public static String getVideoCoverDir() {
        String dirPath = getBaseCacheDirPath() + File.separator + "cover" + File.separator;
        createDirIfNeed(dirPath);
        return dirPath;
    }

    /**
     * For example, videoId "42" gives "<external cache>/SubVideoCover/cover_42.jpg".
     */
    public static String getSubVideoCoverPath(String videoId) {
        String dirPath = getBaseCacheDirPath() + File.separator + "SubVideoCover" + File.separator;
        createDirIfNeed(dirPath);
        return dirPath +"cover_"+ videoId+".jpg";
    }

    /**
     * For example, fileName "clip" gives "<external cache>/SpeechAudioFile/clip.json".
     */
    public static String geSpeechAudioIdentifyPath(String fileName) {
        String dirPath = getBaseCacheDirPath() + File.separator + "SpeechAudioFile" + File.separator;
        createDirIfNeed(dirPath);
        return dirPath +fileName+".json";
    }

    /**
     * Shares the "cover" folder with getVideoCoverDir; the file name is fixed, so every call
     * returns the same path and a later snapshot overwrites an earlier one.
     */
    public static String getExportCoverSnapPath() {
        String dirPath = getBaseCacheDirPath() + File.separator + "cover" + File.separator;
        createDirIfNeed(dirPath);
        return dirPath + "export_temp_cover.jpg";
    }

    /**
     * The leading dot hides the folder from ordinary directory listings.
     */
    public static String getThumbCacheDir(){
        String dirPath=getBaseCacheDirPath() + File.separator + ".thumbCache" + File.separator;
        createDirIfNeed(dirPath);
        return dirPath;
    }

    /**
     * Points at shared public DCIM storage; nothing is created here.
     */
    public static String getDCIMDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator;
    }


    /**
     * Writes "/" literally instead of File.separator, which yields the same path on Android.
     */
    public static String getFontDir() {
        String dirPath = getBaseCacheDirPath() + "/font/";
        createDirIfNeed(dirPath);
        return dirPath;
    }

    public static String getTTSAacDir() {
        String dirPath = getBaseCacheDirPath() + File.separator + "tts" + File.separator;
        createDirIfNeed(dirPath);
        return dirPath;
    }

    /**
     * The name carries TimeFormatUtils.getFormatTime(), so exports made at different times get
     * distinct files; the folder is not created here.
     */
    public static String getExportTempPath(){
        return getBaseExternalFileDirPath()+File.separator +"qinpai_"+ TimeFormatUtils.getFormatTime()+ ".mp4";
    }

    public static String getMusicRecommendFramesCache() {
        String dirPath = getBaseCacheDirPath() + File.separator + "music_recommend_frames" + File.separator;
        createDirIfNeed(dirPath);
        return dirPath;
    }

    /**
     * For example, id "v1" gives "<external cache>/music_recommend_frames/v1/"; the parent is
     * created by getMusicRecommendFramesCache before this level.
     */
    public static String getVideoFramesResultFilePath(String id) {
        String dirPath = getMusicRecommendFramesCache() + id + File.separator;
        createDirIfNeed(dirPath);
        return dirPath;
    }

    /**
     * Returns true only when the folder was just made, and false both when it already existed and
     * when mkdirs failed; every caller here ignores the result.
     */
    private static boolean createDirIfNeed(String dirPath) {
        if (!FileUtil.isFileExist(dirPath)) {
            return new File(dirPath).mkdirs();
        }
        return false;
    }


}
