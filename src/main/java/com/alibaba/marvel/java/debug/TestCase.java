/*
 * Manual debug routines that drive the Marvel engine with fixed /sdcard paths: exporting a
 * project, querying clip timing, pulling frames from a draft or a video, and dumping resource
 * info. The static field p holds the project of the export or clip test so the export monitor can
 * destroy it from inside onProgress. Both frame routines pass every frame they receive to
 * saveAsJpegImage, which turns the raw buffer into a JPEG file. The public test method has an
 * empty body, so it runs none of the private routines.
 */
package com.alibaba.marvel.java.debug;

import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.marvel.Marvel;
import com.alibaba.marvel.Project;
import com.alibaba.marvel.exporter.MediaExporter;
import com.alibaba.marvel.java.AudioConfiguration;
import com.alibaba.marvel.java.ExportMonitor;
import com.alibaba.marvel.java.OnFrameCallback;
import com.alibaba.marvel.java.VideoConfiguration;
import com.alibaba.marvel.toolbox.FrameParam;
import com.alibaba.marvel.toolbox.ToolBox;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * @hide
 */
public class TestCase {

    static final String LOG_TAG = "TEST_CASE";

    /**
     * Shared between the test routines and the export monitor; it is set to null once destroyed,
     * so the monitor destroys a project only once.
     */
    static Project p;

    // 保存图片至本地
    static boolean saveAsJpegImage(String filePath, ByteBuffer buffer, long timeStamp, int width, int height, int index) {
        Log.e("", "saveImage: " + filePath);
        // The buffer must hold width*height*4 bytes from its position, one 4-byte pixel each; for
        // example 540x720 needs 1,555,200 bytes. copyPixelsFromBuffer throws if there are fewer.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(buffer);

        FileOutputStream fos = null;
        File file = new File(filePath);
        // Parent folders are made first because FileOutputStream cannot create missing
        // directories. A failed createNewFile is only printed, and opening the stream below then
        // decides the outcome.
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // The method returns false only when this open throws FileNotFoundException; otherwise
            // it returns true after compressing at quality 65.
            fos = new FileOutputStream(filePath);

            // 格式为 JPEG
            bmp.compress(Bitmap.CompressFormat.JPEG, 65, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on both the success and failure paths. It closes the stream and recycles the
            // bitmap so its pixel memory is released, and the bitmap cannot be used afterwards.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            bmp.recycle();
        }
        return true;
    }

    public static void test(){
    }

    private static void testExport(){

        final Project project = Marvel.createProject("/sdcard/abc.json");
        p = project;

        project.getMeEditor().addMainClip("/sdcard/a.mp4", 0, -1);

        final AudioConfiguration audioConfiguration = new AudioConfiguration.Builder()
                .setBps(32000)
                .setFrequency(44100)
                .setChannel(AudioConfiguration.ChannelType.CHANNEL_IN_STEREO).build();
        final VideoConfiguration videoConfiguration = new VideoConfiguration.Builder()
                .setFps(23)
                .setSize(540, 720).setBps(3200)
                .build();

        final MediaExporter m = new MediaExporter.Builder()
                .setAudioConfig(audioConfiguration)
                .setVideoConfig(videoConfiguration)
                .setOutputPath("/sdcard/b.mp4").build();

        m.setMonitor(new ExportMonitor() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(float progress) {
                Log.d(LOG_TAG, "导出中 ... " + (progress * 100) + "%" + p);
                // Progress is a fraction that is logged times 100, so a report of 0.06 prints 6.0%
                // and passes the 0.05 threshold. The export is then cancelled and the shared
                // project destroyed and cleared, so later reports skip the destroy.
                if (progress > 0.05) {
                    if (m != null) {
                        m.cancel();
                    }

                    if (p != null) {
                        p.destroy();
                        p = null;
                    }
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String module, String moduleDetail, int code, String message) {
                Log.d(LOG_TAG, "导出失败!");
            }

            @Override
            public void onComplete() {
                Log.d(LOG_TAG, "导出成功!");
            }
        });

        project.export(m);

        project.getViewer().pause();
    }

    private static void testSetClipInfo(){

        // 构建 project 用于标识上下文
        final Project project = Marvel.createProject();
        project.load("/sdcard/abc.json", null);

        p = project;

        StringBuilder clipId1 = new StringBuilder();
        // The same source file is added as a main clip twice, with identical arguments both times.
        project.getMeEditor().addMainClip("/sdcard/a.mp4", 0, -1);


        project.getMeEditor().addMainClip("/sdcard/a.mp4", 0, -1);


        // Each query fills a new map, so a key the editor does not write reads back as null rather
        // than a value left from an earlier query.
        Map<String, String> result = new HashMap<>();
        project.getEditor().getClipInfo(clipId1.toString(), "", result);

        Log.e("TEST_CASE", "time1 " + result.get("source_start_time_us"));
        Log.e("TEST_CASE", "time1 " + result.get("source_stop_time_us"));
        Log.e("TEST_CASE", "time1 " + result.get("start_time_us"));
        Log.e("TEST_CASE", "time1 " + result.get("stop_time_us"));

        Map<String, String> result3 = new HashMap<>();
        project.getEditor().getClipInfo(clipId1.toString(), "", result3);

        Log.e("TEST_CASE", "time2 " + result3.get("source_start_time_us"));
        Log.e("TEST_CASE", "time2 " + result3.get("source_stop_time_us"));
        Log.e("TEST_CASE", "time2 " + result3.get("start_time_us"));
        Log.e("TEST_CASE", "time2 " + result3.get("stop_time_us"));


        Map<String, String> result2 = new HashMap<>();
        project.getEditor().getClipInfo(clipId1.toString(), "", result2);

        Log.e("TEST_CASE", "time2 " + result2.get("source_start_time_us"));
        Log.e("TEST_CASE", "time2 " + result2.get("source_stop_time_us"));
        Log.e("TEST_CASE", "time2 " + result2.get("start_time_us"));
        Log.e("TEST_CASE", "time2 " + result2.get("stop_time_us"));

        String trackid1 = result2.get("track_id");

    }

    private static void test_generateProjectFrame() {
        final FrameParam param = new FrameParam("/storage/emulated/0/Marvel/Draft/draft_origin_multi/draft.json");
        ToolBox.generateProjectFrame(param, new OnFrameCallback() {
            @Override
            public boolean onFrame(ByteBuffer data, long timeStamp, int frameIndex) {

                // Output names combine the tag, timestamp and frame index, so timestamp 40000 with
                // index 1 becomes /sdcard/thumb/TEST_CASE_40000_1.jpg. saveAsJpegImage creates the
                // thumb folder when it is missing.
                String outPath = "/sdcard" + "/thumb";
                String fileName = LOG_TAG + "_" + timeStamp + "_" + frameIndex + ".jpg";
                String outputFile = outPath + "/" + fileName;

                // The bitmap size comes from the width and height on the same param sent to the
                // engine, so each frame buffer must match those dimensions.
                saveAsJpegImage(outputFile, data, timeStamp, param.imgWidth, param.imgHeight, frameIndex);

                return false;
            }

            @Override
            public void onEnd() {
                Log.e(LOG_TAG, "onEnd");
            }
        });
    }

    private static void test_generateVideoFrame() {
        final FrameParam param = new FrameParam("/sdcard/Marvel/Draft/t1source/output.mp4");
        ToolBox.generateVideoFrame(param, new OnFrameCallback() {
            @Override
            public boolean onFrame(ByteBuffer data, long timeStamp, int frameIndex) {

                // Same naming and saving as the project frame routine, but the frames come from
                // one video file rather than a project draft.
                String outPath = "/sdcard" + "/thumb";
                String fileName = LOG_TAG + "_" + timeStamp + "_" + frameIndex + ".jpg";
                String outputFile = outPath + "/" + fileName;

                saveAsJpegImage(outputFile, data, timeStamp, param.imgWidth, param.imgHeight, frameIndex);

                return false;
            }

            @Override
            public void onEnd() {
                Log.e(LOG_TAG, "onEnd");
            }
        });
    }

    private static void test_getResourceInfo() {
        HashMap<String, String> result = new HashMap<>();
        // The native call writes its findings into the map, which is then logged as a whole in its
        // toString form.
        ToolBox.getResourceInfo("/sdcard/a.mp4", result);
        Log.e(LOG_TAG, result.toString());
    }

}
