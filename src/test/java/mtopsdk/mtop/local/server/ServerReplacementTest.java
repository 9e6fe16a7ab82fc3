/*
 * Drives MaterialCenter against the local server replacement that the program's start sets up. The
 * first test pages through a category list, likes a music item, and expects that item first in the
 * loved list. The second test swaps the handler for the music report API for a recorder, to read
 * the fromType the report sends, and restores the music handlers afterwards. Each callback answer
 * is awaited by polling the main looper.
 */
package mtopsdk.mtop.local.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;
import com.taobao.taopai.material.request.materiallist.MaterialListParams;
import com.taobao.taopai.material.request.musiclove.IMusicLoveListListener;
import com.taobao.taopai.material.request.musiclove.IMusicLoveListener;
import com.taobao.taopai.material.request.musiclove.MusicLoveParams;
import com.taobao.taopai.material.request.musiclovelist.MusicLoveListParams;
import com.taobao.taopai.material.request.musicreport.MusicReportHelper;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.local.MtopLocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** After the program's start, the material center's calls are answered by the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ServerReplacementTest {

    /**
     * Polls up to 1200 times at 25 ms, about 30 s, draining the main looper each time, and returns
     * null if no answer comes.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 1200 && ref.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    /**
     * Fetches one page of the given category and returns the bean from onSuccess; the other
     * constructor arguments stay fixed for every call.
     */
    private static MaterialListBean list(MaterialCenter center, int page, long categoryId) throws InterruptedException {
        AtomicReference<MaterialListBean> got = new AtomicReference<>();
        center.getMaterialList(new MaterialListParams(page, 4, 7, 0L, categoryId, 207), new IMaterialListListener() {
            @Override
            public void onSuccess(MaterialListBean bean) {
                got.set(bean);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                // A failure answer throws an AssertionError carrying the server's code and
                // message.
                throw new AssertionError(errorCode + " " + errorMsg);
            }
        });
        return await(got);
    }

    @Test
    public void listsPageByCategoryAndALikeIsSeenByTheNextList() throws Exception {
        // The program's Application has started (Robolectric runs its onCreate) when this runs.
        MaterialCenter center = new MaterialCenter(RuntimeEnvironment.getApplication());

        MaterialListBean first = list(center, 1, 702);
        MaterialListBean second = list(center, 2, 702);
        // With the first page holding four items and the second two, category 702 is expected to
        // hold six items across these two pages.
        assertEquals(4, first.getModel().size());
        assertEquals(2, second.getModel().size());
        for (MaterialDetail d : second.getModel()) {
            // Each second-page item's name doubles as the failure message.
            assertTrue(d.getName(), d.getName().contains("New"));
        }

        AtomicReference<Boolean> liked = new AtomicReference<>();
        // The music id and audio id here match the id and audioId checked on the loved list below.
        center.loveMusic(new MusicLoveParams("9003", "a9003", 1), new IMusicLoveListener() {
            @Override
            public void onSuccess() {
                liked.set(true);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                throw new AssertionError(errorCode + " " + errorMsg);
            }
        });
        assertEquals(Boolean.TRUE, await(liked));

        AtomicReference<MusicListBean> loved = new AtomicReference<>();
        center.getMusicLoveList(new MusicLoveListParams(1), new IMusicLoveListListener() {
            @Override
            public void onSuccess(MusicListBean bean) {
                loved.set(bean);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                throw new AssertionError(errorCode + " " + errorMsg);
            }
        });
        // The newly liked item is expected at index 0 of the first page of the loved list.
        MusicItemBean top = await(loved).module.get(0);
        assertEquals("9003", top.id);
        assertTrue(top.liked);
    }

    @Test
    public void aMusicReportCarriesTheSourceType() throws Exception {
        AtomicReference<JSONObject> sent = new AtomicReference<>();
        // Replaces the server's handler for the report API with one that records the request
        // parameters and answers with an empty object.
        MtopLocalServer.register("mtop.alibaba.tspeditor.videomaterial.music.report", (r, p) -> {
            sent.set(p);
            return new JSONObject();
        });
        try {
            MusicItemBean item = new MusicItemBean();
            item.id = "9003";
            item.audioId = "a9003";
            item.vendorType = 1;
            MusicReportHelper.reportDownload("biz", "scene", MusicReportHelper.MUSIC_FROM_TYPE_IMAGE, item);
            // The same constant passed to reportDownload is expected in the request's fromType.
            assertEquals(MusicReportHelper.MUSIC_FROM_TYPE_IMAGE, await(sent).getIntValue("fromType"));
        } finally {
            // Registering the music handlers again in finally replaces the recorder, even when the
            // assertion fails.
            MusicApis.register();
        }
    }
}
