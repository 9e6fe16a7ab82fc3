/*
 * Drives ShareMainNewActivity under Robolectric with a session made by ClipSessions.withClip and a
 * TaopaiParams parsed from a share url. Three tests cover the topic goods dialog and the publish
 * hand-off to TPMergeVideoActivity, the weitao switch toggling model.isPublishWeitao, and shop
 * mode. In shop mode, link goods starts ShareBindGoodsActivity for result, and its picks are fed
 * back through callOnActivityResult. Background work is awaited with waitFor, which alternates
 * sleeping with draining the main looper. setUp and tearDown both call
 * TPControllerInstance.relase, so each test begins and ends with that call.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.upload.GoodsListItemModel;
import com.taobao.taopai.business.qianniu.ShareBindGoodsActivity;
import com.taobao.taopai.business.share.model.ShareVideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


/**
 * The old publish page, started with a recorded clip's session on a topic that has goods: it asks
 * the server for the user's weitao account, links goods picked among the topic's goods, and
 * "publish" hands the title and the goods on to the merge page. In shop mode, link goods opens the
 * bind-goods page, which lists the shop's goods and hands back those picked, up to the link limit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShareMainNewActivityTest {

    @Before
    public void setUp() {
        TPControllerInstance.relase();
    }

    @After
    public void tearDown() {
        TPControllerInstance.relase();
    }

    /**
     * Polls up to 600 times, 50 ms apart, giving a condition about 30 s. Each round idles the main
     * looper so that results posted from other threads reach the views. The final assert fails the
     * test if the condition never held, instead of letting the loop end quietly.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void topicGoodsAreLinkedAndPublishGoesToTheMergePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, ShareMainNewActivity.class);
        ClipSessions.withClip(app, start, "share-clip.mp4");
        Bundle extras = new Bundle();
        // topic_goods_id lists the two goods, 600000 and 600001, that the link dialog offers
        // below, which is why its adapter count is 2.
        TaopaiParams params = TaopaiParams.from(android.net.Uri.parse(
                "http://h5.m.taobao.com/taopai/share.html?biz_scene=tpshare&topic_goods_id=600000,600001&video_tag_off=1&return_page=publish"));
        extras.putSerializable("taopai_enter_param", params);
        start.putExtras(extras);

        ShareMainNewActivity share = Robolectric.buildActivity(ShareMainNewActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Checks that the page kept running with this session and these params.
        assertFalse(share.isFinishing());
        // the weitao account answer shows the "also post to followers" switch
        waitFor(() -> share.findViewById(R.id.share_publish_textview).getVisibility() == View.VISIBLE
                && share.model.isPublishWeitaoMutable());

        // link goods: the topic's goods load with their details and the first is checked
        share.findViewById(R.id.tv_share_link_goods).performClick();
        // The goods dialog appears only after the goods details load, so it is awaited instead of
        // read at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog goods = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, goods.getListView().getAdapter().getCount());
        // While the dialog is up, the content root is INVISIBLE; it turns VISIBLE again after the
        // positive button, as checked below.
        assertEquals(View.INVISIBLE, share.findViewById(R.id.ll_share_content_root).getVisibility());
        // Clicking item 0 ticks the first goods, so after the positive button the model's sku list
        // is just "600000".
        goods.getListView().performItemClick(goods.getListView().getChildAt(0), 0, 0);
        goods.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("600000", share.model.getSkuList());
        assertEquals(View.VISIBLE, share.findViewById(R.id.ll_share_content_root).getVisibility());

        ((EditText) share.findViewById(R.id.et_share_title)).setText("My clip");
        share.findViewById(R.id.btn_share_publish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Whether a data warning shows depends on the network state the page sees. The test
        // confirms the warning only when a showing AlertDialog other than the goods dialog is
        // found.
        if (ShadowDialog.getLatestDialog() != goods && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()) {
            // not on wifi: the data warning is confirmed
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The started intent is resolved through the package manager, so the target check follows
        // the manifest and not only the intent's own fields.
        Intent merge = shadowOf(share).getNextStartedActivity();
        assertNotNull(merge);
        ComponentName target = merge.resolveActivity(share.getPackageManager());
        assertEquals(TPMergeVideoActivity.class.getName(), target.getClassName());
        // The title typed into et_share_title must arrive in the ShareVideoInfo extra under
        // "tp_share_info".
        ShareVideoInfo info = (ShareVideoInfo) merge.getSerializableExtra("tp_share_info");
        assertEquals("My clip", info.mTitle);
    }

    @Test
    public void weitaoSwitchTogglesTheModelsPublishWeitao() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, ShareMainNewActivity.class);
        ClipSessions.withClip(app, start, "share-clip.mp4");
        Bundle extras = new Bundle();
        extras.putSerializable("taopai_enter_param", TaopaiParams.from(android.net.Uri.parse(
                "http://h5.m.taobao.com/taopai/share.html?biz_scene=tpshare&topic_goods_id=600000,600001&video_tag_off=1&return_page=publish")));
        start.putExtras(extras);

        ShareMainNewActivity share = Robolectric.buildActivity(ShareMainNewActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View weitao = share.findViewById(R.id.share_publish_textview);
        // The switch becomes usable only when the weitao account answer makes it visible and
        // mutable, so the test waits for both before clicking.
        waitFor(() -> weitao.getVisibility() == View.VISIBLE && share.model.isPublishWeitaoMutable());
        // Publishing to weitao starts switched on.
        assertTrue(share.model.isPublishWeitao());

        // unticking "also post to followers" turns publishing to weitao off; ticking it turns it back on
        weitao.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(share.model.isPublishWeitao());
        weitao.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(share.model.isPublishWeitao());
    }

    @Test
    public void shopGoodsArePickedUpToTheLimitAndLinked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, ShareMainNewActivity.class);
        ClipSessions.withClip(app, start, "shop-share-clip.mp4");
        // shop_tag_on=1 puts the page in shop mode, and item_max=2 is the link limit that the
        // toast below reports.
        start.putExtra("taopai_enter_param", TaopaiParams.from(android.net.Uri.parse(
                "http://h5.m.taobao.com/taopai/share.html?biz_scene=tpshare&shop_tag_on=1&item_max=2&video_tag_off=1")));
        ShareMainNewActivity share = Robolectric.buildActivity(ShareMainNewActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // link goods opens the bind page with the link limit; it lists the shop's goods
        share.findViewById(R.id.tv_share_link_goods).performClick();
        // The page opens the bind page with request code 7, and the same code is passed back to
        // callOnActivityResult below.
        ShadowActivity.IntentForResult open = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(7, open.requestCode);
        // The bind page is built from the captured intent, so it gets the extras the share page
        // sent, including the limit.
        ShareBindGoodsActivity bind = Robolectric.buildActivity(ShareBindGoodsActivity.class, open.intent).setup().get();
        RecyclerView list = bind.findViewById(R.id.rv_taopai_goods_decoration_goods_goods_list);
        // Waits for more than three rows so that rows 0 to 2 exist to tap.
        waitFor(() -> list.getChildCount() > 3);
        // Three picks against a limit of 2: the first two are accepted and the third is refused
        // with a toast.
        for (int row = 0; row < 3; row++) {
            list.getChildAt(row).findViewById(R.id.rbtn_taopai_goods_list_listitem_select_item).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the third pick is past the limit
        assertEquals("You can link at most 2 items", ShadowToast.getTextOfLatestToast());
        // OK finishes the bind page with a result code and intent, which the test then replays
        // into the share page itself.
        bind.findViewById(R.id.btn_ok).performClick();
        assertTrue(bind.isFinishing());

        shadowOf(share).callOnActivityResult(open.requestCode, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        // Only the two accepted goods come back, in the order they were picked, and the link label
        // shows their count.
        List<GoodsListItemModel> linked = share.model.getShopGoodsList();
        assertEquals(2, linked.size());
        assertEquals("600000", linked.get(0).itemId);
        assertEquals("600001", linked.get(1).itemId);
        assertEquals("Linked goods: 2", ((android.widget.TextView) share.findViewById(R.id.tv_share_link_goods)).getText().toString());
    }
}
