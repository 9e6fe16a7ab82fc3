/*
 * Calls PublishHelper.publish from a plain caller activity, passing a video path, cover info, a
 * business code, a goods JSON string and request code 7. It then inspects the intent started for
 * result. The video, cover path and business code must arrive as extras, while the goods and the
 * cover's size must arrive as query parameters on the intent's data Uri.
 */
package com.taobao.tixel.magicwand.business.publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import com.taobao.umipublish.tnode.UmiTNodePublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Publishing an exported video: the publish page gets the video, its cover and the picked goods. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PublishHelperTest {

    @Test
    public void thePublishPageGetsTheVideoCoverAndGoods() {
        Activity export = Robolectric.buildActivity(Activity.class).setup().get();
        PublishHelper.PublishCoverInfo cover = new PublishHelper.PublishCoverInfo();
        cover.mCoverPath = "/sdcard/qinpai/cover.jpg";
        cover.setMWidth(720);
        cover.setMHeight(1280);
        String goods = "[{\"itemId\":\"42\"}]";

        // The request code 7 given here is the one the publish page must be started with.
        PublishHelper.publish(export, "/sdcard/qinpai/video.mp4", cover, "qinpai", goods, 7);

        ShadowActivity.IntentForResult publish = shadowOf(export).getNextStartedActivityForResult();
        assertEquals(7, publish.requestCode);
        assertEquals(UmiTNodePublishActivity.class.getName(), publish.intent.getComponent().getClassName());
        // The video path, cover path and business code travel as plain string extras.
        assertEquals("/sdcard/qinpai/video.mp4", publish.intent.getStringExtra("videoURL"));
        assertEquals("/sdcard/qinpai/cover.jpg", publish.intent.getStringExtra("coverImage"));
        assertEquals("qinpai", publish.intent.getStringExtra("video_biz_code"));
        Uri link = publish.intent.getData();
        // The goods JSON comes back from the Uri query unchanged, so it must survive encoding and
        // decoding.
        assertEquals(goods, link.getQueryParameter("taopai_select_goods"));
        // Cover width and height travel as query text, so 720 and 1280 come back as "720" and
        // "1280".
        assertEquals("720", link.getQueryParameter("cover_width"));
        assertEquals("1280", link.getQueryParameter("cover_height"));
    }
}
