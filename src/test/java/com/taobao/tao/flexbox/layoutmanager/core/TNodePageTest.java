/*
 * Three tests render TNode pages into a bare Robolectric activity. Each polls the main looper up
 * to 300 times, 10 ms apart, until the wanted view appears. The first builds a TNodeContainer on a
 * templated URL after ProgramDriver.serveOnLoopback and waits for the heading the loaded page
 * shows. The other two write a page description to a temp file and load it through TNodeView.a.
 * One registers UmiTNodeNavModule as $UmiNav and clicks a text whose onclick names
 * $UmiNav.finishPage. The other registers ProgressComponent and checks the bar's max and progress.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.component.ProgressComponent;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.pibusiness.tnode.TNodeContainer;
import com.taobao.umipublish.tnode.module.UmiTNodeNavModule;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import java.util.HashMap;


import com.taobao.tixel.magicwand.ProgramDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The works page of the "me" tab is a TNode page: its container loads the page description from
 * the CDN host (the server replacement), and the engine renders it into views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TNodePageTest {
    @Test
    public void worksPageLoadsFromTheServerAndRenders() throws Exception {
        // This is called before the container is built, so it is in place when the container makes
        // its first request.
        ProgramDriver.serveOnLoopback();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        TNodeContainer container = new TNodeContainer(activity,
                "https://cdn.example/tnode/{{tnode_page_version}}/work_output/main.json.json",
                new JSONObject(), new HashMap<String, String>(), null, "1.1.6");
        // onCreate runs before getView, so the page has started before its view is attached to the
        // activity.
        container.onCreate();
        View page = container.getView();
        activity.setContentView(page);

        TextView heading = null;
        // Each pass idles the main looper so queued render work runs, then searches the view tree.
        // 300 passes with 10 ms sleeps give about 3 seconds of waiting, plus render time, before
        // the assertion fails.
        for (int i = 0; i < 300 && heading == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            heading = ViewFinder.findText(page, "No works yet");
            if (heading == null) {
                Thread.sleep(10);
            }
        }
        assertTrue("the page shows the heading the server computed", heading != null);
    }

    @Test
    public void buttonRunsTheModuleItsHandlerNames() throws Exception {
        // The type is registered before the page is read, so the name $UmiNav in the onclick
        // attribute can resolve to this module class.
        RenderManager.registerAcType("$UmiNav", UmiTNodeNavModule.class);
        File page = File.createTempFile("page", ".json");
        FileOutputStream out = new FileOutputStream(page);
        // The description has a "." header holding md5 and version, and a main view with one text
        // child. That child shows Done and its onclick names the finishPage method of the $UmiNav
        // module.
        out.write(("{\".\":{\"md5\":\"m1\",\"version\":2},\"main\":{\"name\":\"view\",\"children\":["
                + "{\"name\":\"text\",\"attrs\":{\"text\":\"Done\",\"onclick\":\"$UmiNav.finishPage\"}}]}}")
                .getBytes(StandardCharsets.UTF_8));
        out.close();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TNodeView view = TNodeView.a(activity, new df(), page.getAbsolutePath(), new JSONObject(),
                new HashMap<String, String>(), null);
        activity.setContentView(view);

        TextView button = null;
        for (int i = 0; i < 300 && button == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            button = ViewFinder.findText(view, "Done");
            if (button == null) {
                Thread.sleep(10);
            }
        }
        assertTrue("the page shows its button", button != null);
        // The main looper is idled after the click so any work the handler queued runs before
        // finishing is checked.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the button's handler finished the page", activity.isFinishing());
    }

    @Test
    public void progressStartsAtItsInitialValueUnderItsOwnMax() throws Exception {
        // The component is registered under the node name progress, which is the name the page
        // below uses for its bar.
        RenderManager.registerComponent("progress", ProgressComponent.class);
        File page = File.createTempFile("page", ".json");
        FileOutputStream out = new FileOutputStream(page);
        // The node sets max 200 and init-progress 150. ProgressBar's default max is 100 and it
        // clamps progress to max, so 150 applied before 200 would read back as 100. The two
        // asserts below catch that order.
        out.write(("{\".\":{\"md5\":\"m2\",\"version\":2},\"main\":{\"name\":\"view\",\"children\":["
                + "{\"name\":\"progress\",\"attrs\":{\"max\":200,\"init-progress\":150,\"smooth\":false,"
                + "\"width\":200,\"height\":10}}]}}").getBytes(StandardCharsets.UTF_8));
        out.close();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TNodeView view = TNodeView.a(activity, new df(), page.getAbsolutePath(), new JSONObject(),
                new HashMap<String, String>(), null);
        activity.setContentView(view);

        // Polls as above, but searches for the first ProgressBar by type, since the bar has no
        // text to find it by.
        ProgressBar bar = null;
        for (int i = 0; i < 300 && bar == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            bar = ViewFinder.findView(view, ProgressBar.class);
            if (bar == null) {
                Thread.sleep(10);
            }
        }
        assertTrue("the page shows its progress bar", bar != null);
        assertEquals(200, bar.getMax());
        assertEquals(150, bar.getProgress());
    }
}
