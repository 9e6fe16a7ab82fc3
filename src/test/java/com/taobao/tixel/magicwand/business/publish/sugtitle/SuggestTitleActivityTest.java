/*
 * Opens the suggested-title page from a link and checks that its title parameter fills the editor,
 * that a ranked title tapped in the list replaces it, and that finishing returns it both in the
 * result intent and in the Session extra. A second link without a title must still show ranked
 * titles for the same item. Ranked rows arrive asynchronously, so the test advances the main
 * looper in 50 ms steps, up to 100 times (5 s), searching the view tree after each step.
 */
package com.taobao.tixel.magicwand.business.publish.sugtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.base.Session;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The suggested-title page, opened with the link parameters that it reads (title, itemId). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SuggestTitleActivityTest {

    /**
     * Depth-first search for a visible TextView with id publish_title_context whose text starts
     * with prefix. A hidden view hides its whole subtree, since the visibility check returns
     * before any child is visited; the first match in child order wins, else null.
     */
    private static TextView findTextStarting(View view, String prefix) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)
                && view.getId() == R.id.publish_title_context) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findTextStarting(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aRankedTitlePickedFromTheListComesBackAsTheResult() throws Exception {
        Intent open = new Intent(Intent.ACTION_VIEW,
                Uri.parse("qinpai://m.app.example/suggest_title?title=Old%20title&itemId=600002"));
        open.setClassName("com.taobao.tixel.magicwand", SuggestTitleActivity.class.getName());
        SuggestTitleActivity page = Robolectric.buildActivity(SuggestTitleActivity.class, open).setup().get();
        TextView editor = page.findViewById(R.id.et_title_desc);
        assertEquals("Old title", editor.getText().toString());

        // the rank tab (selected first) asks the server for titles of the goods item
        TextView ranked = null;
        for (int i = 0; i < 100 && ranked == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ranked = findTextStarting(page.getWindow().getDecorView(), "Trail shoes | ");
        }
        assertNotNull("no ranked titles shown", ranked);
        String chosen = ranked.getText().toString();

        ((View) ranked.getParent()).performClick();
        assertEquals(chosen, editor.getText().toString());
        page.findViewById(R.id.tv_title_finish).performClick();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(chosen, shadowOf(page).getResultIntent().getStringExtra("title"));
        assertEquals(chosen, Session.getExtra("publish_title"));

        // a link without a title still ranks the goods item's titles
        open.setData(Uri.parse("qinpai://m.app.example/suggest_title?itemId=600002"));
        page = Robolectric.buildActivity(SuggestTitleActivity.class, open).setup().get();
        ranked = null;
        for (int i = 0; i < 100 && ranked == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ranked = findTextStarting(page.getWindow().getDecorView(), "Trail shoes | ");
        }
        assertNotNull("no ranked titles shown for a link without a title", ranked);
    }
}
