/*
 * Drives the local music picker. It owns the MusicView, fills it with the device's local music on
 * creation and, when an entry is clicked, hands the chosen path back to the calling activity. The
 * context must be an Activity, because the click handler casts it in order to finish with a
 * result.
 */
package com.taobao.tixel.magicwand.business.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.util.LocalMusicInfo;
import com.taobao.tixel.util.LocalMusicUtils;
import com.taobao.tixel.util.thread.ThreadManager;

import java.util.List;

public class MusicPresenter extends BasePresenter implements MusicItemView.IMusicItemListener {
    public MusicView mLocalMusicView;

    public MusicPresenter(Context context) {
        super(context);

        // The presenter passes itself as the row listener, so every row click reaches
        // onLocalMusicClick.
        mLocalMusicView = new MusicView(context, this);
    }

    @Override
    public View getView() {
        return mLocalMusicView;
    }

    @Override
    public void onCreate() {
        // load the local music list in the background, then show it on the main thread
        ThreadManager.post(1, () -> {
            List<LocalMusicInfo> musicList = LocalMusicUtils.getLocalMusicList(mContext);
            // musicList may be null; refreshDataList treats that the same as an empty list.
            ThreadManager.post(2, () -> mLocalMusicView.setMusicList(musicList));
        });
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onEnterScope() {

    }

    @Override
    public void onExitScope() {

    }

    @Override
    public void onLocalMusicClick(LocalMusicInfo info) {
        Intent intent = new Intent();
        // The chosen file's path goes back under the "paths" extra, and the activity then closes
        // so the caller receives RESULT_OK.
        intent.putExtra("paths", info.mPath);
        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
        ((Activity) mContext).finish();
    }
}
