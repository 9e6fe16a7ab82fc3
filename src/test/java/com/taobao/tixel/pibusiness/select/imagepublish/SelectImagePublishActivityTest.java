/*
 * Drives the app from its main page. ProgramDriver starts MainPageActivity on the shoot_cut tab,
 * and the test finds the embedded QinpaiWebView. It then calls the page's JavaScript bridge object
 * by reflection, with the arguments a page script would pass. The call must bring
 * SelectImagePublishActivity to the front. Picking the first grid item and tapping finish must
 * then start the publish page for a result, with one PublishImageBean carrying the photo's origin
 * path and width.
 */
package com.taobao.tixel.pibusiness.select.imagepublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.TestMediaStore;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.mainpage.MainPageActivity;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.webview.QinpaiWebView;
import com.taobao.tixel.pibusiness.publish.bean.PublishImageBean;
import com.taobao.umipublish.tnode.UmiTNodePublishActivity;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A web page of the main page asks the app to publish pictures (QPPublish.publish, type 1): the image
 * album opens on the device's pictures, and the picked one goes to the publish page.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectImagePublishActivityTest {
    @Test
    public void pageAsksForPicturesAndThePickedOneGoesToPublish() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        File photo = TestMediaStore.putPhoto(driver.app(), new File(driver.app().getCacheDir(), "DCIM/beach.jpg"), 1280, 960);

        // The tab extra picks which main-page tab opens. idle then lets the web page be set up.
        Activity page = driver.start(new Intent(driver.app(), MainPageActivity.class)
                .putExtra("tab", "shoot_cut"));
        driver.idle(1000);
        QinpaiWebView web = ViewFinder.findView(page.getWindow().getDecorView(), QinpaiWebView.class);
        assertNotNull("the main page holds a web page", web);

        // the page calls window.WindVane.call("QPPublish", "publish", {type: "1"})
        android.webkit.WebView core = ViewFinder.findView(web, android.webkit.WebView.class);
        // The bridge is the object registered on the inner WebView under __windvane__.
        // Robolectric's shadow returns it without running any JavaScript.
        Object bridge = shadowOf(core).getJavascriptInterface("__windvane__");
        // call takes four strings: module, method, JSON parameters and a callback id.
        // setAccessible lets the reflective call through even when the class is not public.
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "QPPublish", "publish", "{\"type\":\"1\"}", "wv_1");
        // idle returns the front activity, which after the bridge call must be the image album.
        Activity album = driver.idle(500);
        assertEquals(SelectImagePublishActivity.class, album.getClass());

        RecyclerView grid = ViewFinder.waitForShownGrid(album.getWindow().getDecorView(), 3000);
        assertNotNull("the album lists the device's picture", grid);
        ViewFinder.clickFirstItem(grid);
        shadowOf(Looper.getMainLooper()).idle();
        ViewFinder.tap(album, album.getString(AppResources.StringRes2.album_select_finish));

        ShadowActivity.IntentForResult publish = shadowOf(album).getNextStartedActivityForResult();
        assertNotNull("next opens the publish page", publish);
        assertEquals(UmiTNodePublishActivity.class.getName(), publish.intent.getComponent().getClassName());
        // The images extra is a PublishImageBean array here, not a list. The photo's path must
        // appear as getOriginPath, with width 1280.
        PublishImageBean[] images = (PublishImageBean[]) publish.intent.getSerializableExtra("images");
        assertEquals(1, images.length);
        assertEquals(photo.getPath(), images[0].getOriginPath());
        assertEquals(1280, images[0].getWidth());
    }
}
