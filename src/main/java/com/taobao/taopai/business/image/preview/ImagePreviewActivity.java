/*
 * Hosts the image preview screen: it closes when the launch lacks the TaopaiParams extra, hands
 * the intent extras to an ImagePreviewFragment in the content view, and routes the back key to
 * that fragment. Page tracking is reported on each pause and resume.
 */
package com.taobao.taopai.business.image.preview;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.preview.fragment.ImagePreviewFragment;
import com.taobao.taopai.business.ut.ImagePreviewPageTracker;
import com.taobao.taopai.utils.IntentSupport;

public class ImagePreviewActivity extends BaseControllerActivity {
    private ImagePreviewFragment mFragment;

    private TaopaiParams taopaiParams;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Sets a base theme before super.onCreate so the window is built with it; the theme from
        // the params is applied after them.
        setTheme(R.style.Theme_AppBase_Light);
        super.onCreate(savedInstanceState);

        taopaiParams = IntentSupport.getSerializableExtra(getIntent(), "pissaro_taopai_param", TaopaiParams.class);
        if (taopaiParams == null) {
            finish();
            return;
        }
        Bundle arguments;
        // Reading extras is guarded; if it throws, the fragment gets an empty Bundle instead of
        // the activity failing.
        try {
            arguments = getIntent().getExtras();
        } catch (Throwable e) {
            arguments = new Bundle();
        }
        setTheme(taopaiParams.theme);

        // After recreation the fragment manager restores the fragment itself, so the existing one
        // is reused; adding another would stack two previews in the content view.
        if (savedInstanceState != null
                && getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ImagePreviewFragment) {
            mFragment = (ImagePreviewFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        } else {
            mFragment = ImagePreviewFragment.newInstance(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, mFragment)
                    .commitAllowingStateLoss();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed here and handed to the fragment, so the default finish does
            // not run.
            mFragment.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        ImagePreviewPageTracker.TRACKER.onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImagePreviewPageTracker.TRACKER.onActivityResume(this, taopaiParams);
    }
}
