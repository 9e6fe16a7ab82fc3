/*
 * Drives the publish page under Robolectric through four flows. Tests that need the async publish
 * build UmiPublishService themselves and register its binder with the application's shadow, so a
 * bind from the page reaches that instance and its publishTask can be read. One test checks that
 * picked images reach the rendered form and that media handed back by an editor starts an async
 * publish task. Another walks the form through place picking and submit. A third opens two pages
 * and checks that the second one finishes. The last checks that the record link opens the recorder
 * for a result.
 */
package com.taobao.umipublish.ayscpublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tao.flexbox.layoutmanager.core.TNodeView;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoActivity_Module;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.pibusiness.publish.bean.PublishImageBean;
import com.taobao.umipublish.biz.location.ShareLinkLocationActivity;
import com.taobao.umipublish.biz.params.BizParams;
import com.taobao.umipublish.tnode.UmiTNodePublishActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The publish page finds its handlers through the factory that the manifest names: the media it is
 * opened with goes into its form, media that an editor hands back goes to the async publish, a place
 * picked from the form goes up with it, and the record link opens the recorder with the workflow of its
 * biz scene.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishPageMaterialTest {

    @Test
    public void pickedMediaReachesTheFormAndTheAsyncPublish() throws Exception {
        // ProgramDriver is used here only to get the application it sets up.
        Application app = new ProgramDriver(null, false).app();
        ServiceController<UmiPublishService> service = Robolectric.buildService(UmiPublishService.class).create();
        // After this, a bindService for this component hands back the onBind binder of the service
        // built above; the page could not reach that instance otherwise.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UmiPublishService.class),
                service.get().onBind(null));

        PublishImageBean picked = new PublishImageBean();
        picked.setPath("/sdcard/DCIM/beach.jpg");
        Intent open = new Intent(app, UmiTNodePublishActivity.class)
                .setData(Uri.parse("http://h5.m.taobao.com/umi/tnodepublish.html?video_biz_code=qinpai&dis_render=1&biz_scene=guangguang&async_merge_video=1"))
                .putExtra("images", new Parcelable[] {picked});
        ActivityController<UmiTNodePublishActivity> controller = Robolectric.buildActivity(UmiTNodePublishActivity.class, open).setup();
        UmiTNodePublishActivity page = controller.get();
        // Drains the main looper so the TNode form is rendered before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        TNodeView form = ViewFinder.findView(page.getWindow().getDecorView(), TNodeView.class);
        assertNotNull("the page renders its form", form);
        // The form's "images" param is a string, and it must contain the picked path.
        assertTrue(form.getParams().get("images").contains("/sdcard/DCIM/beach.jpg"));

        // the video editor hands back its video and cover
        page.handleIntentData(new Intent().putExtra("videoURL", "/sdcard/qinpai/edit.mp4")
                .putExtra("coverImage", "/sdcard/qinpai/edit.jpg"));
        // publishTask is read from the same service instance that was bound above.
        UmiPublishTask task = service.get().publishTask;
        assertNotNull("the async publish starts", task);
        assertEquals("/sdcard/qinpai/edit.mp4", task.mDataModel.getSourceVideoUrl());
        assertEquals("/sdcard/qinpai/edit.jpg", task.mDataModel.tNodeData.getJSONObject("video").getString("coverPath"));
        // Both the page and the service are destroyed so they don't linger in the shared process
        // for later tests.
        controller.destroy();
        service.destroy();
    }

    @Test
    public void formPageShowsThePartsAndPublishHandsTheFormToTheAsyncPublish() throws Exception {
        Application app = new ProgramDriver(null, false).app();
        ServiceController<UmiPublishService> service = Robolectric.buildService(UmiPublishService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UmiPublishService.class),
                service.get().onBind(null));
        // Loopback serving is started before the page opens, so the page's remote loads are
        // answered from the start.
        ProgramDriver.serveOnLoopback();
        Intent open = new Intent(app, UmiTNodePublishActivity.class)
                .setData(Uri.parse("http://h5.m.taobao.com/umi/tnodepublish.html?video_biz_code=qinpai&dis_render=1&biz_scene=guangguang&async_merge_video=1"));
        ActivityController<UmiTNodePublishActivity> controller = Robolectric.buildActivity(UmiTNodePublishActivity.class, open).setup();
        try {
            UmiTNodePublishActivity page = controller.get();
            // Waits until the "Publish" text shows, which marks the form as rendered, before any
            // part is checked.
            ProgramDriver.idleWhile(600, () -> !ProgramDriver.texts(page).contains("Publish"));
            assertTrue(ProgramDriver.texts(page).toString(), ProgramDriver.texts(page).contains("Link goods"));

            // "Add a place" opens the place picker; the picked place shows on the page and goes up with the form
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(here);
            ViewFinder.clickText(page, "Add a place");
            // The picker was started for a result from the page; its intent is replayed into a
            // ShareLinkLocationActivity built here.
            ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
            ShareLinkLocationActivity places = Robolectric.buildActivity(ShareLinkLocationActivity.class, pick.intent).setup().get();
            RecyclerView list = places.findViewById(com.taobao.umipublish.ResourceIds.id.tp_duke_topic_list);
            // Waits for at least three rows, since the third row (index 2) is the one clicked;
            // that pick is expected later as "Riverside Market".
            ProgramDriver.idleWhile(3000, () -> list.getChildCount() < 3);
            list.getChildAt(2).performClick();
            // The two activities are built separately, so the picker's result code and intent are
            // handed to the page by hand with the original request code.
            shadowOf(page).callOnActivityResult(pick.requestCode, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ProgramDriver.texts(page).toString(), ProgramDriver.texts(page).contains("Riverside Market"));

            ViewFinder.clickText(page, "Publish");
            Intent submit;
            // Skips started-service intents that have no "action_command" extra. The loop stops at
            // the first intent that has one, or at null when none are left.
            do {
                submit = shadowOf(app).getNextStartedService();
            } while (submit != null && submit.getStringExtra("action_command") == null);
            assertNotNull("the form goes to the async publish", submit);
            assertEquals("asyncPublishFormSubmit", submit.getStringExtra("action_command"));
            // submit_info must name the submit API and, below, carry the picked place.
            assertTrue(submit.getStringExtra("submit_info").contains("mtop.taobao.content.publish.native.submit"));
            assertTrue(submit.getStringExtra("submit_info"), submit.getStringExtra("submit_info").contains("Riverside Market"));
        } finally {
            controller.destroy();
            service.destroy();
        }
    }

    @Test
    public void aSecondPublishPageLeavesTheOpenOneWorking() throws Exception {
        Application app = new ProgramDriver(null, false).app();
        Intent open = new Intent(app, UmiTNodePublishActivity.class)
                .setData(Uri.parse("http://h5.m.taobao.com/umi/tnodepublish.html?video_biz_code=qinpai&dis_render=1&biz_scene=guangguang"));
        ActivityController<UmiTNodePublishActivity> first = Robolectric.buildActivity(UmiTNodePublishActivity.class, open).setup();
        // The same link opened twice; the second page must finish during its own setup.
        ActivityController<UmiTNodePublishActivity> second = Robolectric.buildActivity(UmiTNodePublishActivity.class, open).setup();
        assertTrue("only one publish page runs", second.get().isFinishing());
        second.destroy();

        // BizParams is a shared singleton, so destroying the finished second page must neither
        // mark it destroyed nor drop the first page's params.
        assertFalse("the open page can still publish", BizParams.getInstance().isDestroy());
        assertEquals("qinpai", BizParams.getInstance().getParam("video_biz_code"));
        first.destroy();
    }

    @Test
    public void recordLinkOpensTheRecorderOfItsWorkflow() throws Exception {
        Application app = new ProgramDriver(null, false).app();
        Intent open = new Intent(app, UmiTNodePublishActivity.class)
                .setData(Uri.parse("http://h5.m.taobao.com/umi/record.html?video_biz_code=qinpai&dis_render=1&biz_scene=guangguang"));
        ActivityController<UmiTNodePublishActivity> controller = Robolectric.buildActivity(UmiTNodePublishActivity.class, open).setup();

        // The record link starts the recorder for a result during setup, and the call is read back
        // from the page's shadow.
        ShadowActivity.IntentForResult record = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertNotNull("the recorder is opened", record);
        assertEquals(210, record.requestCode);
        assertEquals(SocialRecordVideoActivity_Module.class.getName(),
                record.intent.resolveActivity(app.getPackageManager()).getClassName());
        // The workflow scene is read from the query of the recorder intent's data URI.
        assertEquals("umiflatpublish", record.intent.getData().getQueryParameter("scene"));
        controller.destroy();
    }
}
