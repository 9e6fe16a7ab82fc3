/*
 * Builds the export-preview screen. The constructor reads the project aspect ratio, creates a
 * player for the given url, and wraps both in a VideoExportPreviewContainer with the callback.
 * onCreate adds that container to the activity's root content view. Entering scope starts
 * playback, leaving scope pauses it, and onDestroy releases the player.
 */
package com.taobao.tixel.magicwand.business.export.preview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.ratio.AspectRatioHelper;
import com.taobao.tixel.magicwand.common.player.PlayCenterController;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

public class ExportPreviewPresenter extends BasePresenter2 {

    private final VideoExportPreviewContainer container;
    private final PlayCenterController player;

    public ExportPreviewPresenter(Context context, String url, VideoExportPreviewContainer.ExportPreviewCallback callback) {
        super(context);
        float ratio = AspectRatioHelper.indexToRatio(ProjectParams.getRatioType());
        player = new PlayCenterController(context, url);
        container=new VideoExportPreviewContainer(context, player, ratio,callback);
    }

    private void attachToRoot() {
        // mContext must be an Activity that contains a view with id root_content_id. Otherwise the
        // cast throws, or addView is called on null.
        ViewGroup rootView=(ViewGroup)(((Activity)mContext).findViewById(R.id.root_content_id));
        // The two -1 arguments are MATCH_PARENT, so the preview fills the root view in both
        // directions.
        rootView.addView(container, -1, -1);
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        player.start();
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        player.pause();
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        attachToRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.destroy();
    }
}
