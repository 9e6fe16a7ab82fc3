/*
 * Player listener that mirrors one item view's playback in its UI. The play icon is shown on pause
 * and hidden on play or start. The seek bar follows progress as a percentage and is set to 100 on
 * completion. Events it does not react to are left with empty bodies.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine;

import android.util.Log;
import android.view.View;

import com.taobao.mediaplay.MediaPlayScreenType;
import com.taobao.tixel.magicwand.base.TagMatchKt;
import com.taobao.tixel.magicwand.common.player.EmptyPlayerListener;
import com.taobao.tixel.magicwand.common.player.PlayCenterController;

public final class SingleVideoPlayerListener extends EmptyPlayerListener {
    final SingleVideoItemView view;

    SingleVideoPlayerListener(SingleVideoItemView view) {
        this.view = view;
    }

    @Override
    public void onMediaComplete() {
        SingleVideoItemView.getSeekBarOf(this.view).setProgress(100);

    }

    @Override
    public void onMediaError(tv.danmaku.ijk.media.player.c player, int what, int extra) {
    }

    @Override
    public void onMediaInfo(tv.danmaku.ijk.media.player.c player, long what, long extra, long extraValue, Object obj) {
    }

    @Override
    public void onMediaPause(boolean flag) {
        SingleVideoItemView.getPlayIconOf(this.view).setVisibility(View.VISIBLE);

    }

    @Override
    public void onMediaPlay() {
        SingleVideoItemView.getPlayIconOf(this.view).setVisibility(View.GONE);

    }

    @Override
    public void onMediaPrepared(tv.danmaku.ijk.media.player.c player) {
        PlayCenterController controller = SingleVideoItemView.getPlayer(this.view);
        // With no player attached, the play position is set to 0 instead of a duration.
        SingleVideoItemView.setPlayPosition(this.view, controller != null ? controller.getDuration() : 0);

    }

    @Override
    public void onMediaProgressChanged(int position, int secondary, int duration) {
        // While the item view is selected, progress events are skipped and the seek bar keeps its
        // current value.
        if (SingleVideoItemView.isSelected(this.view)) {
            return;
        } else {
            // Progress is position over duration times 100, so 3000 of 12000 gives 25. A duration
            // of 0 makes the double result NaN or infinite, which the int cast turns into 0 or
            // Integer.MAX_VALUE.
            int progress=(int)((double) position/(double) duration*(double) 100);
            Log.d(TagMatchKt.tagOf(this), "onMediaProgressChanged, p0 = " + position + ", p1 = " + secondary + ", P2 = " + duration + ", progress = " + progress);
            SingleVideoItemView.getSeekBarOf(this.view).setProgress(progress);

        }
    }

    @Override
    public void onMediaScreenChanged(MediaPlayScreenType type) {

    }

    @Override
    public void onMediaSeekTo(int position) {

    }

    @Override
    public void onMediaStart() {
        // On start, the cover fades out first and then the play icon is hidden.
        this.view.fadeOutCover();
        SingleVideoItemView.getPlayIconOf(this.view).setVisibility(View.GONE);

    }
}
