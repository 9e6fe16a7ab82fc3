/*
 * Shows a full-screen preview of one picked photo for a template clip slot, with the slot's clip
 * length and confirm and cancel buttons. All four intent extras (imageUrl, clipDuration, index,
 * tid) must be non-empty. Otherwise the activity shows a toast and finishes without wiring its
 * views. Confirm and cancel each report a tracking event with the slot index and template id
 * before closing, while back closes without tracking.
 */
package com.taobao.android.ugcvision.template.modules.photopreview;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.modules.mediapick.config.PickConfig;
import com.taobao.android.ugcvision.template.util.TemplateTrack;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class UGCPhotoPreviewActivity extends AppCompatActivity {
    private String mImageUrl, clipDuration, index, mTID;
    private TUrlImageView displayView;
    private TextView      clipDurationView;
    private Button confirmButton, cancelButton;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.LayoutResources.activity_template_photopreview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(0xFF000000);
        }
        mImageUrl = getIntent().getStringExtra("imageUrl");
        clipDuration = getIntent().getStringExtra("clipDuration");
        index = getIntent().getStringExtra("index");
        mTID = getIntent().getStringExtra("tid");
        // TextUtils.isEmpty treats null and "" alike, so a missing extra and an empty one both end
        // the activity here.
        if (TextUtils.isEmpty(mImageUrl) || TextUtils.isEmpty(index) || TextUtils.isEmpty(mTID) || TextUtils.isEmpty(clipDuration)) {
            Toast.makeText(this, getString(AppResources.StringIds.str_mediapick_missing_params), Toast.LENGTH_LONG).show();
            finish();
        } else {
            initView();
        }
    }

    private void initView() {
        displayView = findViewById(AppResources.IdResources.iv_display);
        clipDurationView = findViewById(AppResources.IdResources.tv_clip_duration);
        confirmButton = findViewById(AppResources.IdResources.btn_confirm);
        cancelButton = findViewById(AppResources.IdResources.btn_cancel);
        // clipDuration is shown as given with an "s" suffix, e.g. "3" becomes "3s". It is never
        // parsed as a number.
        clipDurationView.setText(clipDuration + "s");
        displayView.setImageUrl(mImageUrl, PickConfig.processors);
        confirmButton.setOnClickListener(this::onConfirmClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    @Override protected void onResume() {
        super.onResume();
        TemplateTrack.PhotoPreviewTrack.updatePreviewPage(this, mTID);
    }

    private void onCancelClicked(View v) {
        TemplateTrack.PhotoPreviewTrack.trackCancel(index, mTID);
        exit();
    }

    private void onConfirmClicked(View v) {
        TemplateTrack.PhotoPreviewTrack.trackConfirm(index, mTID);
        exit();
    }

    @Override public void onBackPressed() {
        exit();
    }

    private void exit() {
        finish();
        // Passing 0 for both animations removes the transition for this close. It is called right
        // after finish() so that it applies to this exit.
        overridePendingTransition(0, 0);
    }
}
