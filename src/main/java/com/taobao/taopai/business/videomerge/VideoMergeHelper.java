/*
 * Reports the finished-editing tracking event for a project and copies a MediaStore video into the
 * project's output file. commitCompleteEvent gathers taopai parameters and project facts into a
 * string map and sends it through TPUTUtil in a single call. copyForAndroidQ picks the output file
 * on the calling thread and copies in the background. It then hands the callback the path, or null
 * on failure.
 */
package com.taobao.taopai.business.videomerge;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.FilterTrack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoMergeHelper {

    public static final String TAG = "VideoMergeHelper";


    /**
     * Some keys are conditional: music_id and filter_id are added only when the project has that
     * track, and segment only when it is nonzero. magicTool_id is always put, even when null.
     */
    public static void commitCompleteEvent(Project project, TaopaiParams taopaiParams, int timeMode, String magicToolId, int segment) {
        // 埋点 合成页面 > 合成完成
        HashMap<String, String> map = new HashMap<>();
        map.put("biz_type", taopaiParams.bizType);
        map.put("time", String.valueOf(ProjectCompat.getDurationS(project))); // 视频时长
        map.put("template_id", taopaiParams.materialId); // 模板id
        map.put("missionID", taopaiParams.missionId); // 任务id
        float ratio = ProjectCompat.getAspectRatio(project);
        int frame_switch = 0; // 画幅，0:其它，1:9:16，2:3:4，3:1:1
        // Ratios are matched by exact float equality, so only an exact 9/16 (0.5625) gives 1. Both
        // 16:9 and every unmatched ratio give 0.
        if (ratio == 16f / 9) {
            frame_switch = 0;
        } else if (ratio == 9f / 16) {
            frame_switch = 1;
        } else if (ratio == 3f / 4) {
            frame_switch = 2;
        } else if (ratio == 1) {
            frame_switch = 3;
        }
        map.put("frame_switch", String.valueOf(frame_switch));
        int speed_switch; // 变速
        // Time modes -2 to 2 map to 0 to 4 (mode plus two), so -1 gives 1. Any other mode gives 2,
        // the same as mode 0.
        switch (timeMode) {
            case -2:
                speed_switch = 0;
                break;
            case -1:
                speed_switch = 1;
                break;
            case 0:
                speed_switch = 2;
                break;
            case 1:
                speed_switch = 3;
                break;
            case 2:
                speed_switch = 4;
                break;
            default:
                speed_switch = 2;
                break;
        }
        map.put("speed_switch", String.valueOf(speed_switch));
        AudioTrack audioTrack = ProjectCompat.getAudioTrack(project);
        if (audioTrack != null) {
            map.put("music_id", ProjectCompat.getTrackTid(audioTrack));
        } // 音乐id
        FilterTrack recorderFilter = ProjectCompat.getRecorderFilter(project);
        if (recorderFilter != null) {
            map.put("filter_id", ProjectCompat.getTrackTid(recorderFilter));
        }
        // 滤镜id
        map.put("magicTool_id", magicToolId); // 玩法id
        if (segment != 0) {
            map.put("segment", String.valueOf(segment)); // 段数
        }
        TPUTUtil.commit("Page_VideoPreview", "Button", "Editing_Done", map);

    }

    /**
     * 注 异步操作 结果将在回调中返回
     */
    public static void copyForAndroidQ(Context context, Project project, long videoId, OnTPMergeManagerCallback callback) {

        // The output file is chosen here on the calling thread, before the task starts, and the
        // background copy writes into it.
        final File file = ProjectCompat.createVideoOutputPath(context, project);
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    // The content URI is the external video collection with the ID appended as the
                    // last path segment. Any exception, including a row that cannot be opened, is
                    // logged and turns the result into null.
                    Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon()
                            .appendPath(String.valueOf(videoId)).build();
                    FileUtil.copy(context.getContentResolver().openFileDescriptor(uri, "r"), file);
                    return file.getAbsolutePath();
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (callback != null) {
                    callback.onAndroidQCopyComplete(s);
                }
            }
        }.execute();

    }

    public interface OnTPMergeManagerCallback {

        /**
         * 复制结果的回调
         */
        void onAndroidQCopyComplete(String videoPath);
    }


}
