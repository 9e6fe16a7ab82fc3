/*
 * Checks that the goods page's finish call, handled by FinishPageJsHandler while the session's
 * good_goto is 1, opens the AI text page for result, and that a web view not backed by an activity
 * is left alone. The first test sends the opening intent through a parcel, waits on a real clock
 * for the server's texts, taps the first one and checks the result handed back. Two depth-first
 * helpers find the first filled list and the first text view in a view tree.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Parcel;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.h;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.FinishPageJsHandler;
import com.taobao.tixel.pifoundation.arch.QPSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The goods page, opened by the one-key template to pick goods for AI texts (good_goto 1), finishes
 * with the picked goods: the AI text page opens for them, lists the server's texts for the goods'
 * title, and hands the tapped one back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OneKeyTemplateTextActivityTest {
    @After
    public void clearSession() {
        // The flag lives in the shared session, so it is removed after each test.
        QPSession.removeExtra("good_goto");
    }

    @Test
    public void pickedGoodsGetAiTextsAndTheTappedOneComesBack() throws Exception {
        // Set before the finish call so that the handler reads it during onExecute.
        QPSession.putExtra("good_goto", 1);
        Activity goodsPage = Robolectric.buildActivity(Activity.class).setup().get();
        // The web view's context is the goods page itself, which is why that page's shadow records
        // the started activity.
        WVUCWebView web = new WVUCWebView(goodsPage);
        FinishPageJsHandler.INSTANCE.onExecute("finish",
                "{\"goods\":[{\"title\":\"Rain boots\",\"itemId\":\"5566\"}]}", new h(web));

        ShadowActivity.IntentForResult open = shadowOf(goodsPage).getNextStartedActivityForResult();
        assertNotNull("the AI text page opens", open);
        // The request code is asserted exactly as the handler sets it.
        assertEquals(19, open.requestCode);
        // Android hands the intent over as a parcel (the goods map arrives as a HashMap)
        Parcel parcel = Parcel.obtain();
        // The intent is written to a parcel and read back so that its extras take the form Android
        // delivers, not the objects the handler put in.
        open.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after the intent has been read from it.
        parcel.recycle();
        OneKeyTemplateTextActivity texts = Robolectric.buildActivity(OneKeyTemplateTextActivity.class, delivered).setup().get();

        // the texts come from the server on an io thread
        RecyclerView list = null;
        // Up to 1500 rounds of 20 ms, about 30 s of real time. findList skips empty lists, so the
        // loop waits until the server's texts have filled the list.
        for (int i = 0; i < 1500 && list == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list = findList(texts.getWindow().getDecorView());
        }
        assertNotNull("the server's texts are listed", list);
        // Laying the list out creates its row views, so child 0 exists.
        ViewFinder.layOutOnScreen(list);
        // The row's first text view, in depth-first order, is taken as its text. It must start
        // with the goods title sent in the finish call.
        String first = ((TextView) findText(list.getChildAt(0))).getText().toString();
        assertTrue(first, first.startsWith("Rain boots"));
        list.getChildAt(0).performClick();
        // Completing after the tap finishes the page with that row's text as the "text" extra.
        ViewFinder.findText(texts.getWindow().getDecorView(), "Complete").performClick();

        assertTrue(texts.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(texts).getResultCode());
        assertEquals(first, shadowOf(texts).getResultIntent().getStringExtra("text"));
    }

    @Test
    public void finishAndCloseOnAWebViewWithoutItsActivityAreIgnored() {
        Activity goodsPage = Robolectric.buildActivity(Activity.class).setup().get();
        // A ContextWrapper is not an Activity, so neither call can reach the goods page, and the
        // page must not be finishing afterwards.
        WVUCWebView web = new WVUCWebView(new ContextWrapper(goodsPage));
        FinishPageJsHandler.INSTANCE.onExecute("finish", "{\"goods\":[]}", new h(web));
        FinishPageJsHandler.INSTANCE.onExecute("close", "{}", new h(web));

        assertFalse(goodsPage.isFinishing());
    }

    /**
     * Depth-first search for the first RecyclerView whose adapter is set and has at least one
     * item; returns null when there is none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView at or under the view; returns null when there is
     * none.
     */
    private static View findText(View view) {
        if (view instanceof TextView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
