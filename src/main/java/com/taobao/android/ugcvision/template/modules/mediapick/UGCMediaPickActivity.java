/*
 * Hosts the template media picker: on create it asks for external storage permission, and only
 * after the grant does it read its launch parameters and build the picker. The parameters (mode, a
 * comma-separated list of clip durations and optional per-clip descriptions) come from intent
 * extras or from the data URI's query. They fill the clips in the per-activity GlobalData, and the
 * mode picks one of two panel types. The panel and presenter are then wired together, and back
 * presses, activity results and resume are forwarded to the panel. GlobalData is created in init
 * and removed in onDestroy, and a video thumbnail loader is registered with Phenix for as long as
 * the activity lives.
 */
package com.taobao.android.ugcvision.template.modules.mediapick;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.modules.mediapick.datasource.GlobalData;
import com.taobao.android.ugcvision.template.modules.mediapick.datasource.VideoThumbnailLoader;
import com.taobao.android.ugcvision.template.modules.mediapick.helper.PermissionRequester;
import com.taobao.android.ugcvision.template.modules.mediapick.ui.MediaPickPage;
import com.taobao.android.ugcvision.template.modules.mediapick.ui.MediaPickPanel;
import com.taobao.android.ugcvision.template.modules.mediapick.ui.UnwindPickPage;
import com.taobao.phenix.intf.Phenix;
import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.umipublish.util.ReportUtils;

import java.util.HashMap;

public class UGCMediaPickActivity extends BaseControllerActivity {

    private MediaPickPanel pickView;
    private MediaPickPresenter presenter;
    private VideoThumbnailLoader dataSource;

    /**
     * Holds the callbacks between requestPermission in onCreate and the result delivered to
     * onRequestPermissionsResult.
     */
    private PermissionRequester permissionRequester = new PermissionRequester();

    /**
     * Appends one clip per comma-separated duration in restrict, then applies the descriptions and
     * chooses the panel.
     */
    private void handleModeParams(String mode, String restrict, String segmentDesc) {
        // For example "3000,5000" gives clip 0 with duration 3000 and clip 1 with duration 5000. A
        // part that is not a number makes Long.parseLong throw NumberFormatException, and nothing
        // here catches it.
        String[] restrictStrs = restrict.split(",");
        for (int i = 0; i < restrictStrs.length; i++) {
            GlobalData.Clip clip = new GlobalData.Clip();
            clip.index = i;
            clip.duration = Long.parseLong(restrictStrs[i]);
            GlobalData.getInstance(this).clips.add(clip);
        }

        // Descriptions are applied only after the clips exist, because applySegmentDesc skips any
        // index that has no clip.
        if (!TextUtils.isEmpty(segmentDesc)) {
            applySegmentDesc(segmentDesc);
        }

        // Mode "1" picks MediaPickPage; any other non-empty mode picks UnwindPickPage.
        pickView = "1".equals(mode) ? new MediaPickPage(this) : new UnwindPickPage(this);
    }

    /**
     * Stores a tid attribute, taken first from the data URI's query and then from the "tid" extra.
     * With no data URI at all, neither source is read.
     */
    private void readTidParam() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            return;
        }

        String tid = uri.getQueryParameter("tid");
        if (TextUtils.isEmpty(tid)) {
            tid = getIntent().getStringExtra("tid");
        }

        if (TextUtils.isEmpty(tid)) {
            return;
        }

        GlobalData.getInstance(this).attributes.put("tid", tid);
    }

    /**
     * Returns true only when both mode and restrict are non-empty. Intent extras win if both are
     * present there; otherwise the data URI query is used. segment_desc is optional in both cases.
     */
    private boolean readModeParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        String intentMode     = intent.getStringExtra("mode");
        String intentRestrict = intent.getStringExtra("restrict");
        String intentSegment  = intent.getStringExtra("segment_desc");
        if (!TextUtils.isEmpty(intentMode) && !TextUtils.isEmpty(intentRestrict)) {
            handleModeParams(intentMode, intentRestrict, intentSegment);
            return true;
        }

        Uri uri = getIntent().getData();
        if (uri == null) {
            return false;
        }

        String mode     = uri.getQueryParameter("mode");
        String restrict = uri.getQueryParameter("restrict");
        String segment  = uri.getQueryParameter("segment_desc");
        if (TextUtils.isEmpty(mode) || TextUtils.isEmpty(restrict)) {
            return false;
        }

        handleModeParams(mode, restrict, segment);
        return true;
    }

    /**
     * Finishes the activity after telling the user storage permission was denied.
     */
    private void showPermissionDenied() {
        Toast.makeText(this, getString(AppResources.StringIds.str_mediapick_storage_permission_denied),
                Toast.LENGTH_LONG).show();
        finish();
    }

    private void onPermissionGranted() {
        init();
    }

    /**
     * Runs only after storage permission is granted. GlobalData must be created first, because
     * readTidParam and handleModeParams both write into GlobalData.getInstance(this).
     */
    private void init() {
        GlobalData.createInstance(this);
        readTidParam();

        // Without mode and restrict there is no panel to show, so the activity closes.
        if (!readModeParams()) {
            Toast.makeText(this, getString(AppResources.StringIds.str_mediapick_missing_params),
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // The loader is kept in a field so onDestroy can remove it from Phenix.
        dataSource = new VideoThumbnailLoader(this);
        Phenix.getInstance().addLoader(dataSource);

        // The panel is created in handleModeParams, so it exists by this point because
        // readModeParams returned true.
        presenter = new MediaPickPresenter(this, pickView);
        pickView.setBucketSelector(presenter);
        presenter.init();
    }

    /**
     * Sets the description of clip i from the i-th comma-separated part. For example "a,,b" gives
     * clip descriptions "a", "" and "b", and parts beyond the clip count are ignored.
     */
    private void applySegmentDesc(String desc) {
        String[] splits = desc.split(",");
        for (int i = 0;i < splits.length; i++) {
            if (i >= GlobalData.getInstance(this).clips.size() || GlobalData.getInstance(this).clips.get(i) == null) {
                continue;
            }

            GlobalData.getInstance(this).clips.get(i).desc = TextUtils.isEmpty(splits[i]) ? "" : splits[i];
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pickView != null) {
            pickView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * super is not called, so the panel alone decides what a back press does, including whether to
     * leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (pickView != null) {
            pickView.onBackPressed();
        }
    }

    /**
     * Only the layout and status bar are set up here; the picker itself is built in init once the
     * permission callback runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.LayoutIds.activity_template_mediapick);

        // setStatusBarColor exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }

        permissionRequester.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, () -> {
            onPermissionGranted();
        }, () -> {
            showPermissionDenied();
        });
    }

    /**
     * Removes this activity's GlobalData and unregisters the thumbnail loader. dataSource is null
     * when init never ran, for example after the permission was denied.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        GlobalData.removeInstance(this);

        if (dataSource != null) {
            Phenix.getInstance().removeLoader(dataSource);
        }
    }

    /**
     * Results go to the requester first, so a grant can run init before the superclass handles the
     * result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionRequester.onRequestResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * pickView is null until init has run, so the panel's onResume is skipped while the permission
     * request is pending.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pickView != null) {
            pickView.onResume();
        }

        ReportUtils.updatePageName(this, "Page_UmiMaterial");
        // Page properties are a copy of the GlobalData attributes, such as tid, plus a fixed
        // spm-cnt value; the copy keeps the spm-cnt entry out of GlobalData.
        HashMap<String, String> props = new HashMap<>(GlobalData.getInstance(this).attributes);
        props.put("spm-cnt", "a211fk.14633626");
        ReportUtils.updatePageProperties(this, props);
    }
}
