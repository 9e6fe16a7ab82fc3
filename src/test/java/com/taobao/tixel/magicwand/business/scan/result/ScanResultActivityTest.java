package com.taobao.tixel.magicwand.business.scan.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The scan result page, opened with the intent the scan screen sends for a recognised code (its text as title and
 * url; the camera is a device with no stand-in frames, so the code's text is given here): the page loads it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityTest {
    @Test
    public void recognisedCodeOpensItsPage() {
        String code = "https://m.app.example/scan/landing.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanResultActivity.class)
                .putExtra("title", code).putExtra("url", code);
        ScanResultActivity page = Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();

        assertEquals(code, ((TextView) page.findViewById(R.id.scan_webview_title)).getText().toString());
        WebView web = find(page.findViewById(R.id.scan_qp_webview));
        assertEquals(code, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith("@qinpai"));

        page.findViewById(R.id.scan_webview_back).performClick();
        assertTrue(page.isFinishing());
    }

    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
