package com.taobao.taopai.business.bizrouter;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the pages the workflow controller opens. A result that comes back to such a page while a
 * flow runs goes on to the flow's controller, which steps back and goes on with the flow's queued
 * moves (closing the pages a pop-all passes, down to the flow's first page).
 */
public class BaseControllerActivity extends AppCompatActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!TPControllerInstance.isDestroyed()) {
            TPControllerInstance.getInstance(this).getControllerCallback().onOnActivityResult(requestCode, resultCode, data, this);
        }
    }
}
