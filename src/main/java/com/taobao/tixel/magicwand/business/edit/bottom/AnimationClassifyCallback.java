/*
 * Reacts to the sticker animation dialog for one clip. Duration changes move the editor's playhead
 * and report the time range the animation covers. On close, code 1 commits the pending
 * "StickerAnimation" action and refreshes the track layers. Any other code cancels that action.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.sticker.animation.StickerAnimationClassifyPresenter;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.util.thread.ThreadUtils;

class AnimationClassifyCallback implements StickerAnimationClassifyPresenter.Callback {
    final BottomNavPresenter presenter;
    final Clip data;

    AnimationClassifyCallback(BottomNavPresenter bottomNavPresenter, Clip clip) {
        this.presenter = bottomNavPresenter;
        this.data = clip;
    }

    @Override
    public void onDurationChanged(int i, long j) {
        // Code 2 places the animation at the clip's end: the playhead first jumps to the clip
        // start, then 100 ms later it moves to the end segment. Any other code places the
        // animation at the clip start, for example start 2,000,000 µs and length 500,000 µs.
        if (i == 2) {
            presenter.editor.seekTo(this.data.getStartTimeUs());
            // Local copy captured by the delayed lambda below.
            Clip data = this.data;
            ThreadUtils.postDelayed(2, () -> {
                setAnimationDelayed(data, j);
            }, 100L);
            return;
        }
        presenter.notifyTimeRange(this.data.getStartTimeUs(), j);
    }

    private void setAnimationDelayed(Clip clip, long j) {
        // Example: clip end 5,000,000 µs and j 1,000,000 µs give a seek to, and a range starting
        // at, 4,000,000 µs.
        presenter.editor.seekTo(clip.getEndTimeUs() - j);
        presenter.notifyTimeRange(clip.getEndTimeUs() - j, j);
    }

    @Override
    public void onDialogClose(int i) {
        if (i == 1) {
            presenter.editor.getEditorModel().commit("StickerAnimation", ResourceUtils.getString(R.string.sticker) + ResourceUtils.getString(R.string.word_animation));
            // The mask is 1048576 * 64 = 67,108,864, the same value ProgressCallback and
            // WordBatchCallback pass.
            presenter.trackOperatorManager.invalidateLayers(1048576 * 64);
            presenter.editor.onDataChanged();
            return;
        }
        // The action key must equal the one used in commit, or the pending change is not
        // cancelled.
        presenter.editor.getEditorModel().cancelAction("StickerAnimation");
    }
}
