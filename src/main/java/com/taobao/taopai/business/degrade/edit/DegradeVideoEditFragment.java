/*
 * Previews a single video in a looping VideoView and, on confirm, returns its local path and a
 * generated cover image to the caller. The video comes from the VIDEO_PATH argument or else from
 * the first VideoInfo in the activity intent's serialized list. After setup a background task
 * grabs a key frame and saves it as a jpg cover, and confirm does nothing until that cover path is
 * set. A content-URI video is first copied into the video cache directory; onNext then may upload
 * the cover for a CDN URL before sendResult sets the result and pops the engine's activities.
 */
package com.taobao.taopai.business.degrade.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.util.CustomClickListener;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai.workspace.DirectoryLayout;
import com.brinoro.core.e;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DegradeVideoEditFragment extends Fragment implements MediaPlayer.OnCompletionListener {
    /**
     * Read from the arguments in onCreateView; also carries the cover CDN URL from the upload
     * callback to sendResult.
     */
    public TaopaiParams mTaopaiParams;
    private Toolbar mToolbar;
    private VideoView mVideoView;
    /**
     * Only the first entry is used for playback, the cover and the returned path.
     */
    List<VideoInfo> mVideoInfos;
    /**
     * Null until GenerateCoverTask finishes; the confirm click is ignored while it is empty.
     */
    String mCoverImagePath;

    private void generateVideoCover() {
        new GenerateCoverTask(this).execute();
    }

    /**
     * Extracts a key frame of the first video off the main thread, saves it as a jpg in the poster
     * cache directory and hands the path back to the fragment.
     */
    private static class GenerateCoverTask extends AsyncTask<Void, Void, String> {
        private final WeakReference<DegradeVideoEditFragment> weakFragment;
        File cacheDir;

        GenerateCoverTask(DegradeVideoEditFragment fragment) {
            weakFragment = new WeakReference<>(fragment);
            cacheDir = DirectoryLayout.getProcessCacheDirByType(fragment.getContext(), "poster");
        }

        @Override
        protected String doInBackground(Void... voids) {
            DegradeVideoEditFragment fragment = weakFragment.get();
            if (fragment == null || fragment.isDetached()) {
                return null;
            }

            cacheDir.mkdirs();

            // The name comes from the first VideoInfo's hashCode, so repeated runs for the same
            // object reuse one cover file name.
            File out = new File(cacheDir, "cover" + fragment.mVideoInfos.get(0).hashCode() + ".jpg");
            String output = out.getAbsolutePath();

            Bitmap bitmap;
            // cover image
            Uri uri;
            uri = fragment.mVideoInfos.get(0).getContentUri();
            // Content URIs go through the context-based overload; plain paths are read directly.
            if (uri != null) {
                bitmap = MediaUtil.getKeyFrame(fragment.getContext(), uri, -1, -1, 2);
            } else {
                bitmap = MediaUtil.getKeyFrame(fragment.mVideoInfos.get(0).getPath(), -1, -1, 2);
            }
            MediaUtil.saveToFile(out, bitmap);

            return output;
        }

        @Override
        protected void onPostExecute(String cover) {
            super.onPostExecute(cover);

            DegradeVideoEditFragment fragment = weakFragment.get();
            if (fragment == null || fragment.isDetached()) {
                return;
            }

            // Setting this is what lets the confirm click proceed.
            fragment.mCoverImagePath = cover;
        }
    }

    private void initVideoView(View view) {
        // A non-empty VIDEO_PATH argument yields a one-item list; otherwise the list comes from
        // the activity's intent and may be null.
        String videoPath = getArguments().getString("VIDEO_PATH");

        if (!TextUtils.isEmpty(videoPath)) {
            mVideoInfos = new ArrayList<>();
            VideoInfo videoInfo = new VideoInfo(videoPath);
            mVideoInfos.add(videoInfo);
        } else {
            mVideoInfos = (List<VideoInfo>) getActivity().getIntent().getSerializableExtra("taopai_clip_local_video_info");
        }
        if (mVideoInfos == null || mVideoInfos.isEmpty()) {
            // With no video nothing plays and onViewCreated skips cover generation, so confirm
            // stays inert.
            return;
        }
        mVideoView = view.findViewById(R.id.video_view);
        Uri uri = mVideoInfos.get(0).getContentUri();
        if (uri != null) {
            mVideoView.setVideoURI(uri);
        } else {
            mVideoView.setVideoPath(mVideoInfos.get(0).getPath());
        }
        mVideoView.setOnCompletionListener(this);
        mVideoView.start();
    }

    private final CustomClickListener nextClickListener = new CustomClickListener() {
        @Override
        protected void onFastClick() {
        }

        @Override
        protected void onSingleClick() {
            // Blocks confirming before the cover exists, so the result always has a cover path to
            // report.
            if (TextUtils.isEmpty(mCoverImagePath)) {
                return;
            }

            // Content-URI videos are copied to a cache file first and continue from
            // CopyVideoTask's onPostExecute; path-based videos go straight on.
            if (mVideoInfos.get(0).getContentUri() != null) {
                new CopyVideoTask(DegradeVideoEditFragment.this).execute();
            } else {
                onNext(mVideoInfos.get(0).getPath());
            }
        }
    };

    final void onNext(String videoPath) {
        if (mTaopaiParams.syncUploadVideoCover) {// upload the cover image synchronously
            DataService dataService = DataService.newInstance();
            // Success and failure both end in sendResult; only a non-empty returned URL is stored
            // in mTaopaiParams.
            dataService.sendImage(mCoverImagePath, null).subscribe(new Consumer<e>() {
                @Override
                public void accept(e uploadResult) {
                    final String coverImageCdnUrl = uploadResult.getFileUrl();
                    if (!TextUtils.isEmpty(coverImageCdnUrl)) {
                        mTaopaiParams.coverImageCdnUrl = coverImageCdnUrl;
                    }
                    sendResult(videoPath);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    Log.e("TaoPai", "error upload cover:" + throwable.toString());
                    sendResult(videoPath);// upload error, jump to the next step directly
                }
            });
        } else {
            sendResult(videoPath);
        }
    }

    final void sendResult(String videoPath) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // videoURL is the local video path and coverImage the local cover file; coverUrl is added
        // only when a CDN URL was stored.
        Intent intent = new Intent();
        intent.putExtra("videoURL", videoPath);
        intent.putExtra("coverImage", mCoverImagePath);
        if (!TextUtils.isEmpty(mTaopaiParams.coverImageCdnUrl)) {
            intent.putExtra("coverUrl", mTaopaiParams.coverImageCdnUrl);
        }
        activity.setResult(Activity.RESULT_OK, intent);
        // close all activity of taopai sdk.
        TPControllerManager controllerManager = TPControllerManager.getInstance(activity);
        if (controllerManager != null) {
            controllerManager.popAll(intent);
        }
    }

    private void setupToolbar(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setNavigationIcon(R.drawable.taorecorder_back);
        mToolbar.setNavigationOnClickListener(v -> {
            // just finish
            getActivity().finish();
        });

        view.findViewById(R.id.ensure).setOnClickListener(nextClickListener);
    }

    /**
     * Copies the first video's content URI to an mp4 in the video cache directory off the main
     * thread, then resumes onNext with the copy's absolute path.
     */
    static class CopyVideoTask extends AsyncTask<Void, Void, String> {
        private final WeakReference<DegradeVideoEditFragment> weakFragment;

        File cacheDir;

        CopyVideoTask(DegradeVideoEditFragment fragment) {
            weakFragment = new WeakReference<>(fragment);
            cacheDir = DirectoryLayout.getProcessCacheDirByType(fragment.getContext(), "video");
        }

        @Override
        protected String doInBackground(Void... voids) {
            DegradeVideoEditFragment fragment = weakFragment.get();
            if (fragment == null || fragment.isDetached()) {
                return null;
            }

            cacheDir.mkdirs();

            // Named from the VideoInfo's hashCode, so the same object maps to the same mp4 name.
            File out = new File(cacheDir, "video" + fragment.mVideoInfos.get(0).hashCode() + ".mp4");
            String output = out.getAbsolutePath();

            TPFileUtils.copyFile(fragment.getContext(), fragment.mVideoInfos.get(0).getContentUri(), out);
            return output;
        }

        @Override
        protected void onPostExecute(String videoPath) {
            super.onPostExecute(videoPath);
            DegradeVideoEditFragment fragment = weakFragment.get();
            if (fragment == null || fragment.isDetached()) {
                return;
            }
            fragment.onNext(videoPath);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Restarting on completion makes the preview loop.
        mVideoView.start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onNext and sendResult read syncUploadVideoCover and coverImageCdnUrl from this object,
        // so the arguments must carry it under this key.
        mTaopaiParams = (TaopaiParams) getArguments().getSerializable("taopai_enter_param");
        View rootView = inflater.inflate(R.layout.taopai_degrade_video_edit_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() == null) {
            return;
        }

        setupToolbar(view);
        initVideoView(view);
        // Runs after initVideoView so mVideoInfos is already filled; skipped when no video was
        // found.
        if (mVideoInfos != null && !mVideoInfos.isEmpty()) {
            generateVideoCover();
        }
    }
}
