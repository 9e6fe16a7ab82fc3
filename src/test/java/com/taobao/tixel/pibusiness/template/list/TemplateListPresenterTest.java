/*
 * Checks the parameters the creator's template tab sends with its template list request. It wraps
 * the local MTOP server's handler for the list API with one that records each request's params and
 * then delegates. It opens the creator on the template tab, waits until a request is recorded, and
 * puts the original handler back. Finally it checks the first request's bizLine and bizScene.
 */
package com.taobao.tixel.pibusiness.template.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.pibusiness.creator.CreatorActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import mtopsdk.mtop.local.MtopLocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The creator's template tab asks for its templates for the tab's business line and scene. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TemplateListPresenterTest {
    /**
     * API name under which the list handler is looked up and replaced.
     */
    private static final String LIST = "mtop.alibaba.tspeditor.material.list";

    @Test
    public void templatesAreAskedForTheTabsBizLineAndScene() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        // Reads the private static HANDLERS map by reflection to keep the current handler, so the
        // wrapper can delegate to it and it can be restored.
        Map<String, MtopLocalServer.Handler> handlers = ReflectionHelpers.getStaticField(MtopLocalServer.class, "HANDLERS");
        MtopLocalServer.Handler server = handlers.get(LIST);
        // A copy-on-write list lets the test's polling read while the handler appends, with no
        // explicit locking.
        List<JSONObject> asked = new CopyOnWriteArrayList<>();
        MtopLocalServer.register(LIST, (request, params) -> {
            asked.add(params);
            return server.handle(request, params);
        });
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qinpai://m.app.example/creator?tab=template"));
            driver.start(intent.setClass(RuntimeEnvironment.getApplication(), CreatorActivity.class));
            // Waits up to 500, in the units idleWhile takes, while nothing has been recorded.
            ProgramDriver.idleWhile(500, asked::isEmpty);
        } finally {
            // Restored in finally even when starting the creator throws, so later tests in the
            // same process see the unwrapped handler.
            MtopLocalServer.register(LIST, server);
        }
        assertFalse("a template list is asked for", asked.isEmpty());
        // the tab's entry config: scene "qinpai", line "video_plus"
        assertEquals("video_plus", asked.get(0).getString("bizLine"));
        assertEquals("qinpai", asked.get(0).getString("bizScene"));
    }
}
