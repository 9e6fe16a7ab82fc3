/*
 * Registers the host's web view plugins and calls "LiveVideoWvPlugin" through a callback context
 * that records each reply. A downloaded video must land in the public DCIM folder under a name
 * made from the URL's MD5, and a query then reports per-URL status. An empty argument string must
 * get an error reply. A template opened without pubParams must close its loading dialog, and no
 * failure toast may appear after 31 s.
 */
package com.taobao.umipublish.extension.windvane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.util.Md5Util;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.pibusiness.common.webview.QinpaiWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The live video plugin, registered with the app's web view, downloads a page's videos for later,
 * keeps them in the album, and tells a page which of its videos are there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LiveVideoWvPluginTest {

    /**
     * Each reply is recorded in order: "success" for the plain success, the JSON for
     * success(json), and "error" for error().
     */
    private static final class Answers extends WVCallBackContext {
        final List<String> replies = new ArrayList<>();

        Answers() {
            // No web view is attached, so a reply can only reach the recorded list.
            super(null);
        }

        @Override
        public void success() {
            replies.add("success");
        }

        @Override
        public void success(String json) {
            replies.add(json);
        }

        @Override
        public void error() {
            replies.add("error");
        }
    }

    private static File written(String suffix, byte[] content) throws Exception {
        File file = File.createTempFile("live", suffix);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        return file;
    }

    @Test
    public void downloadedVideoIsKeptAndReportedDone() throws Exception {
        // The downloader is initialized first, as the plugin's download relies on it.
        Downloader.init(RuntimeEnvironment.getApplication()); // as DownloadInitTask does at startup
        // Loading the web view class runs its static initializer, which registers the plugins that
        // createPlugin looks up by name.
        Class.forName(QinpaiWebView.class.getName()); // the app's web view registers the host's plugins
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        File video = File.createTempFile("live", ".mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        out.close();
        String url = "file://" + video.getAbsolutePath();

        WVApiPlugin plugin = WVPluginManager.createPlugin("LiveVideoWvPlugin", page, null);
        Answers download = new Answers();
        // execute returns true when the plugin handles the action, and its first reply is
        // "success" while the file is still being written, which is why the next step waits.
        assertTrue(plugin.execute("downloadVideo", "{\"videoUrls\":[\"" + url + "\"]}", download));
        assertEquals("success", download.replies.get(0));

        // The kept name is the MD5 text of the full URL followed by "-tblive.mp4", in the public
        // DCIM directory.
        File kept = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                Md5Util.getTextMd5(url) + "-tblive.mp4");
        // This waits up to 3000 ms for the file to appear.
        ProgramDriver.idleWhile(3000, () -> !kept.exists());
        assertTrue("the video is kept in the album", kept.exists());

        // Another page asks which videos are there.
        Answers query = new Answers();
        // A second plugin instance answers, so the status must not depend on the instance that
        // downloaded.
        WVPluginManager.createPlugin("LiveVideoWvPlugin", page, null)
                .execute("queryDownloadStatus", "{\"videoUrls\":[\"" + url + "\",\"https://m.example.test/none.mp4\"]}", query);
        // The reply's "data" object maps each URL asked about to a status number.
        JSONObject status = JSON.parseObject(query.replies.get(0)).getJSONObject("data");
        assertEquals(2, status.getIntValue(url));
        assertEquals(0, status.getIntValue("https://m.example.test/none.mp4"));

        Answers empty = new Answers();
        // An empty argument string must produce the error reply.
        plugin.execute("downloadVideo", "", empty);
        assertEquals("error", empty.replies.get(0));
    }

    @Test
    public void templateWithoutPageParamsFinishesLoading() throws Exception {
        Downloader.init(RuntimeEnvironment.getApplication());
        Class.forName(QinpaiWebView.class.getName());
        // A FragmentActivity is needed because the loading dialog is looked up in its fragment
        // manager by tag.
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        File video = written(".mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        File srt = written(".srt", "1\n00:00:00,000 --> 00:00:01,000\nhi\n".getBytes("UTF-8"));
        // The template zip holds only a "data.json" of "{}", and has no music.
        File template = File.createTempFile("template", ".zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(template));
        zip.putNextEntry(new ZipEntry("data.json"));
        zip.write("{}".getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();

        // A page that sends no pubParams, and a template without music.
        String args = "{\"templates\":[{\"tid\":\"7\",\"resourceUrl\":\"file://" + template.getAbsolutePath() + "\"}],"
                + "\"videoInfo\":{\"videoUrl\":\"file://" + video.getAbsolutePath() + "\",\"srtUrl\":\"file://" + srt.getAbsolutePath() + "\",\"liveId\":\"5\"}}";
        Answers open = new Answers();
        WVPluginManager.createPlugin("LiveVideoWvPlugin", page, null).execute("openVideoTemplate", args, open);
        // The first reply is the plugin's acknowledgement; the loading itself goes on afterwards.
        assertEquals("success", open.replies.get(0));

        shadowOf(Looper.getMainLooper()).idle();
        // This waits up to 1000 ms while the "lite_effect_downloading" dialog fragment is still
        // attached.
        ProgramDriver.idleWhile(1000, () -> page.getSupportFragmentManager().findFragmentByTag("lite_effect_downloading") != null);
        assertNull("the loading dialog closes", page.getSupportFragmentManager().findFragmentByTag("lite_effect_downloading"));
        // Advancing the clock 31 s lets any delayed time-out task run before checking that no
        // toast was shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNull("no failure is shown after the download time-out", ShadowToast.getTextOfLatestToast());
    }
}
