/*
 * Collects, copies and checks the result of a session, held as Intent or Bundle extras. Builder
 * fills a Bundle from a session, a project, launch parameters and upload info. Later setters
 * overwrite shared keys such as duration, videoURL and coverUrl. sanitizeResult then checks the
 * finished Intent: the video and cover files are verified and their extras dropped when they fail,
 * while the image list and mission id are only reported to the Tracker. copy moves a fixed set of
 * those extras, read by name, onto a response object, and the two getters read paths back out of a
 * result Bundle.
 */
package com.taobao.taopai.business.session;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.v;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.ErrorCode;
import com.taobao.taopai.business.ut.Tracker;
import com.taobao.taopai.media.android.MediaMetadataSupport;
import com.taobao.taopai.util.MathUtil;
import com.taobao.taopai.utils.TPVideoUtil;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 主要用来存放代表性的结果信息
 */
public class SessionResult {

    static public final String KEY_BIND_STATE = "bindState";
    static final String KEY_LAUNCH_URI = "launchUri";
    static final String KEY_IMAGE_PATH = "IMAGE_PATH";
    static final String KEY_TP_RETURN_MISSION_ID = "missionId";
    static final String KEY_TP_RETURN_VIDEO_FILE_ID = "fileId";
    static final String KEY_TP_RETURN_VIDEO_FILE_URL = "fileURL";
    static final String KEY_TP_RETURN_VIDEO_VIDEO_ID = "videoId";
    static final String KEY_TP_RETURN_VIDEO_COVER_PATH = "videoCoverPath";
    static final String KEY_TP_RETURN_VIDEO_COVER_URL = "videoCoverUrl";
    /**
     * Shared by copy and Builder.setDurationMillis, which writes the literal "duration_ms" with
     * the same text.
     */
    public static final String KEY_DURATION_MS = "duration_ms";

    static final String KEY_TP_RETURN_MUSIC_PATH = "musicPath";


    /**
     * Holds SOURCE_TYPE_IMPORT or SOURCE_TYPE_RECORD, as chosen in Builder.setFileResource.
     */
    static final String KEY_TP_RETURN_FILE_SOURCE_TYPE = "fileSource";
    static final String SOURCE_TYPE_IMPORT = "import";
    static final String SOURCE_TYPE_RECORD =  "record";

    public static final String KEY_TP_RETURN_MATERIAL_ID = "materialId";
    /**
     * Same text as the "duration" literal that copy reads and that setDuration, setUploadInfo and
     * setVideoPath write.
     */
    public static final String KEY_TP_RETURN_DURATION_S = "duration";

    /**
     * Reads the extra as a String, so a missing key or an extra of another type is passed on as
     * null.
     */
    private static void copyString(v response, Intent result, String key) {
        final String value = result.getStringExtra(key);
        response.s(key, value);
    }

    /**
     * Forwards a fixed set of result extras to the response under their own key names. Int extras
     * fall back to 0 when absent and strings to null. The cover is taken from videoCoverPath and
     * coverUrl, not from the coverImage key that the Builder fills from launch parameters.
     */
    public static void copy(Intent result,  v response) {
        response.s("fileId", result.getStringExtra("fileId"));
        response.s("fileURL", result.getStringExtra("fileURL"));
        response.s("videoId", result.getStringExtra("videoId"));
        response.e("height", result.getIntExtra("height", 0));
        response.e("width", result.getIntExtra("width", 0));
        response.e("duration", result.getIntExtra("duration", 0));
        response.e(KEY_DURATION_MS, result.getIntExtra(KEY_DURATION_MS, 0));
        response.s("message", result.getStringExtra("message"));

        copyString(response, result, KEY_LAUNCH_URI);
        copyString(response, result, KEY_TP_RETURN_MISSION_ID);

        copyString(response, result, KEY_TP_RETURN_FILE_SOURCE_TYPE);
        copyString(response, result, KEY_BIND_STATE);
        copyString(response, result, KEY_IMAGE_PATH);
        copyString(response, result, KEY_TP_RETURN_VIDEO_COVER_PATH);
        copyString(response, result, "coverUrl");
    }

    public static final String MESSAGE_FAILURE = "publish error";

    /**
     * Reads the key that Builder.setProject(TaopaiParams) fills and that sanitizeVideoResult
     * removes after a failed check, so null is a possible result.
     */
    public static String getVideoCoverPath(Bundle sessionResult) {
        return sessionResult.getString("coverImage");
    }

    /**
     * Reads the key written by setProject(TaopaiParams), setUploadInfo or setVideoPath;
     * sanitizeVideoPath removes it when the file fails its check.
     */
    public static String getVideoPath(Bundle sessionResult) {
        return sessionResult.getString("videoURL");
    }

    /**
     * An absent or empty path is left alone. Otherwise a file that is missing or does not decode
     * is reported under the given code with the whole extras map, and its key is removed, so later
     * readers see no path rather than a broken one.
     */
    private static void sanitizeImagePath(final Intent result, String key,
                                          @ErrorCode String code, Tracker tracker) {
        final String path = result.getStringExtra(key);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            verifyImagePath(path);
        } catch (Throwable e) {
            tracker.sendMessage(code, "", e, () -> JSON.toJSONString(toMap(result)));
            result.removeExtra(key);
        }
    }

    /**
     * Parses IMAGE_PATH as a JSON array of Image and checks each non-null entry's path. Unlike the
     * cover and video checks, a failed entry is only reported, once per bad entry, and the extra
     * is kept. A value that does not parse, or parses to null, ends the check with no report.
     */
    private static void sanitizeImageResult(final Intent result, Tracker tracker) {
        final String value = result.getStringExtra(KEY_IMAGE_PATH);
        if (TextUtils.isEmpty(value)) {
            return;
        }

        Image[] images = null;
        try {
            images = JSON.parseObject(value, Image[].class);
        } catch (Throwable e) {
            return;
        }

        if (images == null) {
            return;
        }

        for (int i = 0; i < images.length; ++i) {
            Image image = images[i];
            if (null == image) {
                continue;
            }
            try {
                verifyImagePath(image.getPath());
            } catch (Throwable e) {
                sendMessage(tracker, "INVALID_RESULT_IMAGE", e, result);
            }
        }
    }

    /**
     * Runs the checks in a fixed order: video and cover first, which may remove extras, then the
     * image list, then the mission id. Each report carries the extras as they stand at that point,
     * so later reports no longer show keys that were already removed.
     */
    public static void sanitizeResult(@NonNull Intent result, @NonNull Tracker tracker) {
        sanitizeVideoResult(result, tracker);
        sanitizeImageResult(result, tracker);
        sanitizeSessionMetadata(result, tracker);
    }

    /**
     * An empty or missing missionId is reported, but nothing in the Intent changes.
     */
    private static void sanitizeSessionMetadata(Intent result, Tracker tracker) {
        if (TextUtils.isEmpty(result.getStringExtra(KEY_TP_RETURN_MISSION_ID))) {
            sendMessage(tracker, "MISSING_SESSION_ID", result);
        }
    }

    /**
     * Same flow as sanitizeImagePath, but the file must yield a non-negative duration instead of
     * image bounds.
     */
    private static void sanitizeVideoPath(@NonNull final Intent result, String key,
                                          @ErrorCode String code, Tracker tracker) {
        final String path = result.getStringExtra(key);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            verifyVideoPath(path);
        } catch (Throwable e) {
            sendMessage(tracker, code, e, result);
            result.removeExtra(key);
        }
    }

    /**
     * videoURL and coverImage are checked independently, so a bad video does not remove a good
     * cover, or the reverse.
     */
    private static void sanitizeVideoResult(Intent result, Tracker tracker) {
        sanitizeVideoPath(result, "videoURL", "INVALID_RESULT_VIDEO", tracker);
        sanitizeImagePath(result, "coverImage", "INVALID_RESULT_VIDEO_POSTER", tracker);
    }

    /**
     * The new RuntimeException has no message but records the stack at this call, which gives the
     * report a trace when no real error exists.
     */
    private static void sendMessage(Tracker tracker, @ErrorCode String code, Intent result) {
        sendMessage(tracker, code, new RuntimeException(), result);
    }

    /**
     * The extras are turned into JSON inside the lambda handed to the tracker, rather than before
     * the call.
     */
    private static void sendMessage(Tracker tracker, @ErrorCode String code, Throwable error, Intent result) {
        tracker.sendMessage(code, "", error, () -> JSON.toJSONString(toMap(result)));
    }

    /**
     * Wraps the extras under a single "extras" key; an Intent without extras gives an empty map.
     */
    private static Map<String, Object> toMap(@NonNull final Intent result) {
        Map<String, Object> map = new HashMap<>(1);
        Bundle extras = result.getExtras();
        if (extras != null) {
            map.put("extras", toMap(extras));
        }
        return map;
    }

    /**
     * Each value is cast to Serializable for the JSON report; a null value passes the cast
     * unchanged.
     */
    private static Map<String, Serializable> toMap(@NonNull final Bundle bundle) {
        Map<String, Serializable> map = new HashMap<>(bundle.size());
        for (String key : bundle.keySet()) {
            map.put(key, (Serializable) bundle.get(key));
        }
        return map;
    }

    /**
     * Requires a regular file whose header gives a width and height both above zero. With
     * inJustDecodeBounds only the bounds are read, not the pixels, so a 0x0 or undecodable image
     * fails with a message such as "invalid image size: 0x0".
     */
    private static void verifyImagePath(String path) throws FileNotFoundException {
        File f = new File(path);
        if (!f.isFile()) {
            throw new FileNotFoundException(path);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 0 && options.outHeight > 0) {

        } else {
            throw new RuntimeException("invalid image size: " + options.outWidth + "x" + options.outHeight);
        }

    }

    /**
     * A regular file passes when MediaMetadataSupport reports a duration of zero or more; only a
     * negative value is rejected.
     */
    private static void verifyVideoPath(String path) throws IOException {
        File f = new File(path);
        if (!f.isFile()) {
            throw new FileNotFoundException(path);
        }

        long duration = MediaMetadataSupport.getDurationMillis(path);
        if (duration < 0) {
            throw new RuntimeException("invalid video duration: " + duration);
        }
    }

    /**
     * Accumulates result extras in one Bundle, and each setter returns this for chaining. get
     * returns that same Bundle, so setters called after get still change what the caller holds.
     */
    public static class Builder {
        private final Bundle result;

        public Builder() {
            this.result = new Bundle();
        }

        public Bundle get() {
            return result;
        }

        public Builder setDuration(int duration) {
            result.putInt("duration", duration);
            return this;
        }

        /**
         * Writes only duration_ms; the two-argument form also fills duration.
         */
        public Builder setDurationMillis(int duration) {
            result.putInt("duration_ms", duration);
            return this;
        }

        /**
         * For 1500 ms, duration_ms becomes 1500 and duration gets MathUtil.divRound(1500, 1000).
         * With setSeconds false, any duration written earlier is kept.
         */
        public Builder setDurationMillis(int durationMillis, boolean setSeconds) {
            setDurationMillis(durationMillis);

            if (setSeconds) {
                // also store the duration in whole seconds
                setDuration(MathUtil.divRound(durationMillis, 1000));
            }

            return this;
        }

        public Builder setError(String message) {
            result.putString("message", message);
            return this;
        }

        /**
         * A null Throwable leaves any earlier message in place; a Throwable without a message
         * stores null under "message".
         */
        public Builder setError(Throwable e) {
            if (null != e) {
                result.putString("message", e.getMessage());
            }

            return this;
        }

        public Builder setFileId(String fileId) {
            result.putString("fileId", fileId);
            return this;
        }

        /**
         * Marks the result as imported when the source media has an original path, and as recorded
         * otherwise. The first video track decides whenever one exists, even if its original path
         * is empty. Only without a video track is the first ImageTrack in the document consulted.
         */
        public Builder setFileResource(Project project) {
            //set sourceType
            Document document = project.getDocument();
            String type = SOURCE_TYPE_RECORD;;
            VideoTrack videoTrack = ProjectCompat.getVideoTrackByIndex(project,0);
            if (videoTrack != null) {
                if (!TextUtils.isEmpty(videoTrack.getOriginalPath())) {
                    type = SOURCE_TYPE_IMPORT;
                }

            } else {
                // without an image track the result stays recorded
                ImageTrack imageTrack = ProjectCompat.findByType(document.getDocumentElement(),ImageTrack.class);
                if (imageTrack != null && !TextUtils.isEmpty(imageTrack.getOriginalPath())) {
                    type = SOURCE_TYPE_IMPORT;
                }
            }

            result.putString(KEY_TP_RETURN_FILE_SOURCE_TYPE, type);
            return this;
        }

        public Builder setMissionId(String missionId) {
            result.putString("missionId", missionId);

            return this;
        }

        /**
         * A null argument changes nothing. videoURL is written only when non-null, so it does not
         * wipe a path set earlier, while coverImage, coverUrl and materialId are written even when
         * null. selected_pose_id is always reset to empty, and index is written only when there is
         * a recording guide.
         */
        public Builder setProject(TaopaiParams taopaiParams) {
            if (taopaiParams == null) {
                return this;
            }

            result.putString(KEY_LAUNCH_URI, taopaiParams.uri);
            result.putString("selected_pose_id", "");

            if (taopaiParams.videoPath != null) {
                result.putString("videoURL", taopaiParams.videoPath);
            }

            result.putString("coverImage", taopaiParams.coverImagePath);
            result.putString("coverUrl", taopaiParams.coverImageCdnUrl);

            result.putString(KEY_TP_RETURN_MATERIAL_ID, taopaiParams.materialId);
            
            final TaopaiParams.RecordingGuide guide = taopaiParams.getRecordingGuide();
            if (guide != null) {
                result.putInt("index", guide.index);
            }

            return this;
        }

        /**
         * The music path and its start time in milliseconds, stored as a float, are written only
         * for a non-empty audio track; height and width are always written.
         */
        public Builder setProject(Project project) {
            AudioTrack audioTrack = ProjectCompat.getAudioTrack(project);
            if (!ProjectCompat.isEmpty(audioTrack)) {
                result.putString(KEY_TP_RETURN_MUSIC_PATH, audioTrack.getPath());

                float musicStartOnTimeLine = (float) ProjectCompat.getAudioTimeRangeStartMillis(audioTrack);
                result.putFloat("musicStartMs", musicStartOnTimeLine);
            }

            result.putInt("height", project.getHeight());
            result.putInt("width", project.getWidth());

            return this;
        }

        /**
         * Writes the mission id, then the file source, then the project extras, all from the
         * session's one Project.
         */
        public Builder setSession(SessionClient session) {
            Project project = session.getProject();
            setMissionId(session.getId());
            setFileResource(project);

            return setProject(project);
        }

        /**
         * Null changes nothing. Otherwise every field except videoURL is written even if null, so
         * calling this after setProject(TaopaiParams) replaces coverUrl, and it replaces any
         * duration. videoURL is replaced only by a non-null local path.
         */
        public Builder setUploadInfo(@Nullable ShareVideoInfo uploadInfo) {

            if(uploadInfo != null) {
                if (uploadInfo.mLocalVideoPath != null) {
                    result.putString("videoURL", uploadInfo.mLocalVideoPath);
                }
                result.putString(KEY_TP_RETURN_VIDEO_FILE_ID, uploadInfo.fileId);
                result.putString(KEY_TP_RETURN_VIDEO_FILE_URL, uploadInfo.fileUrl);
                result.putString("videoId", uploadInfo.videoId);
                result.putString(KEY_TP_RETURN_VIDEO_COVER_PATH, uploadInfo.mLocalVideoCoverPath);
                result.putString("coverUrl", uploadInfo.coverUrl);
                result.putInt("duration", uploadInfo.mDuration);
            }
            return this;
        }


        /**
         * Stores the path and a rounded duration: a value of 12,400,000 from
         * TPVideoUtil.getVideoDuration gives 12.4 and stores 12, while 12,500,000 stores 13.
         */
        public Builder setVideoPath(String videoPath) {

            result.putString("videoURL", videoPath);
            int duration = (int) Math.round(TPVideoUtil.getVideoDuration(videoPath) * 1.0 / 1E06);
            result.putInt("duration", duration);
            return this;
        }
    }
}
