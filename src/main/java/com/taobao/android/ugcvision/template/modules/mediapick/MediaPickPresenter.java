/*
 * Drives a media picker panel: it loads the device's media folders, opens the first one, and binds
 * that folder's video and photo lists to the panel. init starts the folder query, and an observer
 * on the folder source opens the first bucket once its data arrives. loadBucket is also public, so
 * another folder can be opened later; the activity registers this presenter with the panel as its
 * bucket selector. The loading indicator is shown before each load and hidden only when the photo
 * list reports data.
 */
package com.taobao.android.ugcvision.template.modules.mediapick;

import android.app.Activity;

import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.android.mediapick.source.MediaListSource;
import com.taobao.android.ugcvision.template.modules.mediapick.config.PickConfig;
import com.taobao.android.ugcvision.template.modules.mediapick.datasource.BucketDataSource;
import com.taobao.android.ugcvision.template.modules.mediapick.ui.MediaPickPage;
import com.taobao.android.ugcvision.template.modules.mediapick.ui.MediaPickPanel;
import com.taobao.android.ugcvision.template.util.ImageFileUtils;

import java.io.File;
import java.util.List;

public class MediaPickPresenter {

    /**
     * All loading, folder-name and list-binding calls go to this panel.
     */
    private MediaPickPanel pickView;
    private Activity mActivity;

    public MediaPickPresenter(Activity activity, MediaPickPanel view) {
        mActivity = activity;
        pickView = view;
    }

    /**
     * Deletes PickConfig.tempDir, which is also the output folder that
     * PickIntentFactory.fillParams sets for the cut page, plus two more locations given as literal
     * paths.
     */
    private void clearTempFiles() {
        ImageFileUtils.deleteRecursive(new File(PickConfig.tempDir));
        ImageFileUtils.deleteRecursive(new File("/ugcpic"));
        ImageFileUtils.deleteRecursive(new File("ugcvideocover"));
    }

    private void dismissLoading() {
        pickView.hideLoading();
    }

    /**
     * Opens only the first entry of the folder query, and only if it is a MediaBucket; an empty or
     * null result opens nothing, so the loading indicator from init stays on screen.
     */
    private void loadBucketsFromResult(BucketDataSource dataSource) {
        List result = dataSource.getData();
        if (result != null &&
                result.size() > 0 &&
                result.get(0) instanceof MediaBucket) {
            loadBucket((MediaBucket) result.get(0));
        }
    }

    /**
     * Shows loading, builds two list sources over the same bucket (the one built with 2 is bound
     * as the video list, the one built with 1 as the photo list), and binds them with the folder's
     * display name.
     */
    public void loadBucket(MediaBucket bucket) {
        pickView.showLoading();

        MediaListSource videos = new MediaListSource(bucket, 2);
        MediaListSource pictures = new MediaListSource(bucket, 1);
        // Only the photo source has an observer, so loading is hidden when the photo list reports,
        // whatever the video list is doing.
        pictures.addObsever(this::dismissLoading);

        pickView.setFolderName(bucket.displayName);
        pickView.bindVideoList(videos);
        pickView.bindPhotoList(pictures);
    }

    /**
     * The observer is added before the source is bound to the panel, so it is in place when the
     * first data is reported.
     */
    public void init() {
        final BucketDataSource dataSource = new BucketDataSource();

        dataSource.addObsever(() -> loadBucketsFromResult(dataSource));

        // Loading is shown here and hidden only through loadBucket's photo observer.
        pickView.showLoading();
        pickView.bindFolderList(dataSource);

        // Temporary files are cleared only when the panel is a MediaPickPage, the panel used for
        // mode "1".
        if (pickView instanceof MediaPickPage) {
            clearTempFiles();
        }
    }
}
