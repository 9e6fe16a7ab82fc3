/*
 * Shows the session project's video clips as a thumbnail list beside a preview surface, lets the
 * user pick a clip to play or remove one, and returns the order of the remaining clips to the
 * caller. onCreate wires the views, creates the compositing player and the list model, and
 * subscribes to model property changes so that a matching change reloads the player with the
 * current track. Back and the exit button both end through commitAndFinish, which writes each
 * remaining video track's raw index into the result intent. The player is told about every start,
 * resume, pause, stop and destroy of the activity.
 */
package com.taobao.taopai.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.Observable;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.edit.AspectRatioBinding;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.ClipListAdapter;
import com.taobao.taopai.business.record.VideoListModel;
import com.taobao.taopai.business.ut.LiveVideoPreviewPageTracker;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.view.SimpleDividerItemDecoration;
import com.taobao.tixel.api.media.ThumbnailSource;
import com.taobao.tixel.api.export.TixelPlayer;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeCollection;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.VideoTrack;

public class LivePreviewActivity extends BaseActivity {

    /**
     * 是否隐藏删除按钮
     */
    private boolean mIsHideDeleteButton = false;

    /**
     * Result extra key for the int[] of raw clip indices. commitAndFinish writes it and
     * getSelection reads it back.
     */
    private static final String KEY_SELECTION = "selection";

    private static final String TAG = "LivePreview";

    /**
     * Created in onCreate before the broken-session check, so it exists when onDestroy closes it
     * even if onCreate finished early.
     */
    private TixelPlayer compositingPlayer;

    private AspectRatioBinding bindingAspectRatio;

    private SurfaceView svPreview;

    private TextView removeVideo;

    /**
     * Stays null when onCreate ends early on a broken session.
     */
    VideoListModel videoListModel;

    private ThumbnailSource thumbnailer;

    /**
     * Only property id 13 leads to onItemSelected; every other change from the list model is
     * ignored. It is registered in onCreate before selectLast, so the initial selection can reach
     * it.
     */
    private final Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(final Observable sender, final int propertyId) {
            if (propertyId == 13) {
                onItemSelected();
            }
        }
    };


    /**
     * Same as newIntent(context, false), which leaves the delete button visible.
     */
    public static Intent newIntent(final Context context) {
        return newIntent(context, false);
    }


    /**
     * The flag goes under the extra key that onCreate reads back. The started activity's result is
     * read with getSelection.
     */
    public static Intent newIntent(final Context context, boolean isHideDeleteButton) {
        return new Intent(context, LivePreviewActivity.class).putExtra("HIDE_DELETE_BUTTON", isHideDeleteButton);
    }

    /**
     * Returns null if the intent has no selection extra.
     */
    public static int[] getSelection(final Intent intent) {
        return intent.getIntArrayExtra(KEY_SELECTION);
    }

    final void commitAndFinish() {
        final NodeCollection<? extends Node> list = ProjectCompat.getVideoTrackGroup(session.getProject()).getChildNodes();
        // One slot per child left in the video track group after removals, in current child order.
        // With three clips and one removed, the array has length 2 and holds the two survivors'
        // raw indices.
        final int[] order = new int[list.getLength()];
        for (int i = 0; i < order.length; ++i) {
            order[i] = ProjectCompat.getRawIndex((Track) list.item(i));
        }
        // The result is set before finish() so the caller receives RESULT_OK together with the
        // array.
        final Intent intent = new Intent();
        intent.putExtra(KEY_SELECTION, order);
        setResult(RESULT_OK, intent);
        finish();
    }

    final void onItemSelected() {
        // A negative current index means nothing is selected, so the player keeps its current
        // content.
        if (0 > videoListModel.getCurrentIndex()) {
            return;
        }
        VideoTrack track = videoListModel.getCurrentItem();
        if (null == track) {
            return;
        }
        // The player is reset with the project and the selected track each time this runs.
        compositingPlayer.setProject(session.getProject(), track);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back always ends with RESULT_OK and the current order instead of
        // a cancel.
        commitAndFinish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The usage hint is set on the session before the player and thumbnailer are created from
        // it.
        session.setUsageHint(SessionUsage.VIDEO_PREVIEW);
        setContentView(R.layout.taopai_activity_live_preview);

        // When the extra is absent the delete button stays shown.
        mIsHideDeleteButton = getIntent().getBooleanExtra("HIDE_DELETE_BUTTON", false);

        final View aspectRatioParent = findViewById(R.id.taopai_preview_surface_parent);
        bindingAspectRatio = new AspectRatioBinding(aspectRatioParent);

        svPreview = findViewById(R.id.taopai_preview_surface);

        final RecyclerView rcvThumbList = findViewById(R.id.taopai_thumb_list);
        rcvThumbList.setItemAnimator(null);
        rcvThumbList.setItemViewCacheSize(32);

        final Drawable sep = ResourcesCompat.getDrawable(getResources(), R.drawable.taopai_icon_preview_thumb_sep, getTheme());
        rcvThumbList.addItemDecoration(new SimpleDividerItemDecoration(sep));

        // Created before the broken-session check so that onDestroy always has a player to close.
        compositingPlayer = bootstrap.createPlayer(session, svPreview.getHolder());

        // clears bit 17 of the shard mask
        compositingPlayer.setShardMask(-131073);

        // A broken session ends the page with no result data. The model, thumbnailer and click
        // listeners below are then never set up.
        if (session.isBroken()) {
            finish();
            return;
        }

        final Project project = session.getProject();
        bindingAspectRatio.setAspectRatio(ProjectCompat.getAspectRatio(project));
        // setFixedSize sets the surface buffer to the project's width and height, independent of
        // the view's on-screen size.
        svPreview.getHolder().setFixedSize(project.getWidth(), project.getHeight());

        // init model list
        videoListModel = new VideoListModel(project);
        thumbnailer = bootstrap.createThumbnailer(session);

        rcvThumbList.setAdapter(new ClipListAdapter(videoListModel, thumbnailer));

        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                commitAndFinish();
            }
        });

        removeVideo = findViewById(R.id.btn_remove_item);
        removeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                TPUTUtil.onVideoRecordingPreviewDeleteSelectedClip();
                // Tracking is recorded first, then the model removes its currently selected clip.
                videoListModel.removeSelected();
            }
        });
        // item selection events
        videoListModel.addOnPropertyChangedCallback(onPropertyChanged);
        // select last track
        videoListModel.selectLast();
        // With exactly one clip the track is loaded here directly rather than left to the property
        // callback.
        if (1 == videoListModel.getItemCount()) {
            onItemSelected();
        }

        // Hiding only takes the button out of the layout; its click listener stays attached.
        if (mIsHideDeleteButton) {
            removeVideo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first, then the player is closed.
        compositingPlayer.close();
    }

    @Override
    protected void onPause() {
        // Pause and stop notify the player before calling super, while start and resume notify it
        // after super. This nests the player's active span inside the activity's.
        compositingPlayer.onPagePause();

        //埋点
        LiveVideoPreviewPageTracker.TRACKER.onActivityPause(this);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //埋点
        LiveVideoPreviewPageTracker.TRACKER.onActivityResume(this, mTaopaiParams);
        compositingPlayer.onPageResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        compositingPlayer.onPageStart();
    }

    @Override
    protected void onStop() {
        compositingPlayer.onPageStop();
        super.onStop();
    }
}
