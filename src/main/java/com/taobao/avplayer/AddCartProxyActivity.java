/*
 * Invisible hop for adding an item to the cart. It turns the itemId extra into an item page link
 * and opens that page for a result. When the page returns, it closes itself without animation and
 * sends the addCart action as a local broadcast, so listeners in the same process can react. A
 * missing or empty itemId only shows the failure toast and finishes.
 */
package com.taobao.avplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.android.nav.Nav;
import com.taobao.avplayer.res.ResourceIds;
import com.taobao.tixel.magicwand.business.settings.WebViewActivity;

public class AddCartProxyActivity extends Activity {

    public static String itemUrlFormat = "http://a.m.shop.example/sku%s.htm";

    private static final int RequestCode2 = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before any content is set, so it runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        String itemId = getIntent().getStringExtra("itemId");
        if (!TextUtils.isEmpty(itemId)) {
            String url = String.format(itemUrlFormat, itemId);
            // The page registered for the item link answers 2 when the add failed; with none
            // registered, the item page opens in the app's web view, as the goods lists open items.
            if (!Nav.from(AddCartProxyActivity.this).forResult(RequestCode2).toUri(url)) {
                startActivityForResult(new Intent(this, WebViewActivity.class).putExtra("url", url), RequestCode2);
            }
        } else {
            Toast.makeText(getApplication(), getString(ResourceIds.string.addcart_fail), Toast.LENGTH_SHORT).show();
            AddCartProxyActivity.this.finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 for this request counts as failure. Any other result, including a
        // cancel, still finishes and broadcasts.
        if (requestCode == RequestCode2 && resultCode == 2) {
            Toast.makeText(getApplication(), getString(ResourceIds.string.addcart_fail), Toast.LENGTH_SHORT).show();
        }
        AddCartProxyActivity.this.finish();
        overridePendingTransition(0,0);
        Intent intent = new Intent();
        intent.setAction("com.taobao.avplayer.DWEventAdapter.addCart");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            AddCartProxyActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }
}
