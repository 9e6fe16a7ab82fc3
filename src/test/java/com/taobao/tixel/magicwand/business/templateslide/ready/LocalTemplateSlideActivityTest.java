/*
 * Drives the program from its main page through the URL router with a topic_template_list link.
 * The link's extern parameter is a JSON object holding a topic id, a current template id and a
 * list of three templates serialized as a string. After letting the program idle, the test checks
 * that the template slide page is in front, with one pager page per template. It also checks that
 * the pager starts at the template whose tid matches curTid, and that the topic id was stored in
 * the session.
 */
package com.taobao.tixel.magicwand.business.templateslide.ready;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import androidx.viewpager2.widget.ViewPager2;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.common.navigation.UrlRouter;
import com.taobao.tixel.pifoundation.arch.QPSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A topic's template list link opens the templates it carries as slides, at the template it names. */
@RunWith(RobolectricTestRunner.class)
public class LocalTemplateSlideActivityTest {
    @Test
    public void topicTemplateLinkOpensTheSlidesAtTheNamedTemplate() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        Activity main = driver.startToMainPage();

        // The list value is itself a JSON string inside the outer object, so its inner quotes are
        // escaped. curTid 7 is the second of tids 5, 7 and 9, which is why the pager is expected
        // at index 1.
        String extern = "{\"topicId\":\"t42\",\"curTid\":7,\"list\":\"["
                + template(5, "Sunrise") + "," + template(7, "Beach") + "," + template(9, "Night") + "]\"}";
        // Uri.encode escapes the JSON so its braces and quotes travel as one query parameter
        // value; check must return true for the routed link.
        assertTrue(new UrlRouter().check(main, "qinpai://m.app.example/topic_template_list?extern=" + Uri.encode(extern)));
        Activity front = driver.idle(1000);

        assertEquals(LocalTemplateSlideActivity.class, front.getClass());
        ViewPager2 pager = ViewFinder.findView(front.getWindow().getDecorView(), ViewPager2.class);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("t42", QPSession.getParam("topicId"));
    }

    /**
     * Builds one template as escaped JSON that sits inside the outer string value; only tid and
     * name differ between calls, and every other field is the same fixed value.
     */
    private static String template(int tid, String name) {
        return "{\\\"tid\\\":" + tid + ",\\\"name\\\":\\\"" + name + "\\\",\\\"version\\\":1,\\\"segNums\\\":3,\\\"minSegNums\\\":1,"
                + "\\\"time\\\":15,\\\"logoUrl\\\":\\\"https://127.0.0.1/" + tid + ".png\\\",\\\"resourceUrl\\\":\\\"https://127.0.0.1/" + tid
                + ".zip\\\",\\\"videoUrl\\\":\\\"https://127.0.0.1/" + tid + ".mp4\\\"}";
    }
}
