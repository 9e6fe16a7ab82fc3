/*
 * Shows one video clip full-screen for preview, with an exit button and an optional remove button.
 * onCreate builds a session from the launching intent through a bootstrap, creates a player bound
 * to the preview surface, then adds a video track for the intent's file path to the session
 * project and plays it. Pressing remove returns RESULT_OK with the launching intent so the caller
 * can act on the clip. Each activity lifecycle callback is forwarded to the player, and onDestroy
 * closes the player and then the session.
 */
package com.taobao.taopai.social.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.AspectRatioBinding;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.DefaultTrackerFactory;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.ut.SocialVideoPreviewPageTracker;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.utils.IntentSupport;
import com.taobao.tixel.api.export.TixelPlayer;
import com.taobao.tixel.dom.v1.VideoTrack;

public class SocialLivePreviewActivity extends AppCompatActivity {

    public static final String KEY_VIDEO_PATH = "VIDEO_PATH";
    public static final String KEY_VIDEO_POSITION = "VIDEO_POSITION";
    public static final String KEY_MUSIC_SEEK_TO = "MUSIC_SEEK_TO";

    private SurfaceView mSurfaceView;
    private AspectRatioBinding mAspectRatioBinding;
    private TixelPlayer mCompositingPlayer;

    private SessionClient session;
    private SessionBootstrap boostrap;
    private TaopaiParams taopaiParams;

    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and flags are applied before super.onCreate and setContentView,
        // because a window feature must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // The bootstrap takes savedInstanceState, so a recreated activity passes its saved bundle
        // back into session setup.
        boostrap = Sessions.bootstrap(this, savedInstanceState);
        boostrap.setTrackerFactory(new DefaultTrackerFactory(new TaopaiParams()));
        session = boostrap.createSessionClient();
        session.initialize(getIntent());

        setContentView(R.layout.social_taopai_activity_live_preview);

        View previewSurfaceParent = findViewById(R.id.taopai_preview_surface_parent);
        mAspectRatioBinding = new AspectRatioBinding(previewSurfaceParent);

        mSurfaceView = findViewById(R.id.taopai_preview_surface);
        // The player is created before the broken-session check, so onDestroy can still close a
        // non-null player and session after the early finish.
        mCompositingPlayer = boostrap.createPlayer(session, mSurfaceView.getHolder());
        mCompositingPlayer.setShardMask(-131073);
        // The extra is a long in milliseconds, narrowed to int here and turned into seconds at the
        // track call: 2500 becomes 2.5f.
        int seekTo = (int) getIntent().getLongExtra(KEY_MUSIC_SEEK_TO, 0);
        // The remove button is shown unless the caller passes NEED_DELETE as false.
        boolean canDelete=getIntent().getBooleanExtra("NEED_DELETE",true);
        findViewById(R.id.btn_remove_item).setVisibility(canDelete ?View.VISIBLE:View.GONE);

        // A broken session finishes the activity before the project is read; onDestroy still runs
        // the close calls.
        if (session.isBroken()) {
            finish();
            return;
        }
        Project project = session.getProject();

        float ratio = ProjectCompat.getAspectRatio(project);
        // This stays null when the extra is absent, and it is what onResume hands to the page
        // tracker.
        taopaiParams = IntentSupport.getSerializableExtra(getIntent(), "taopai_enter_param", TaopaiParams.class);
        mAspectRatioBinding.setAspectRatio(ratio);
        // The track starts at the seek offset in seconds from the music seek extra.
        VideoTrack videoTrack = ProjectCompat.addVideoTrack(project, getIntent().getStringExtra(KEY_VIDEO_PATH), seekTo / 1000.f);
        mCompositingPlayer.setProject(project, videoTrack);
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_remove_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TPUTUtil.onVideoRecordingPreviewDeleteSelectedClip();
                // The launching intent is returned unchanged, so the caller gets back its own
                // extras, such as the video path and position, to find which clip to remove.
                Intent result = getIntent();
                setResult(RESULT_OK, result);
                SocialLivePreviewActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is closed before the session that created it.
        mCompositingPlayer.close();
        session.close();
    }

    @Override
    protected void onPause() {
        // Pause and stop reach the player before super, while start and resume reach it after
        // super, mirroring the activity's own order.
        mCompositingPlayer.onPagePause();
        SocialVideoPreviewPageTracker.TRACKER.onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SocialVideoPreviewPageTracker.TRACKER.onActivityResume(this, taopaiParams);
        mCompositingPlayer.onPageResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mCompositingPlayer.onPageStart();
    }

    @Override
    protected void onStop() {
        mCompositingPlayer.onPageStop();
        super.onStop();
    }
}
