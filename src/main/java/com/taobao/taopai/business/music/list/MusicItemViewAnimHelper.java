package com.taobao.taopai.business.music.list;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.taobao.taopai.business.util.ScreenUtils;

/**
 * Animates a music row's "use" buttons in and out: the edit area fades and slides in from the
 * right, the text block slides along with it.
 */
class MusicItemViewAnimHelper {
    private static final long DURATION = 200;

    private final View mEditLayout;
    private final View mTextContainer;
    private final int mOffset;
    private boolean mUsingShown;

    MusicItemViewAnimHelper(Context context, View editLayout, View textContainer) {
        mEditLayout = editLayout;
        mTextContainer = textContainer;
        mOffset = ScreenUtils.dpToPx(context, 30.0F);
    }

    void showUsingBtnAnim() {
        // A row re-bound while already showing its buttons does not animate again.
        if (mUsingShown) {
            return;
        }
        mUsingShown = true;
        if (mEditLayout != null) {
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(new AlphaAnimation(0f, 1f));
            set.addAnimation(new TranslateAnimation(mOffset, 0, 0, 0));
            set.setDuration(DURATION);
            mEditLayout.startAnimation(set);
        }
        if (mTextContainer != null) {
            Animation move = new TranslateAnimation(mOffset, 0, 0, 0);
            move.setDuration(DURATION);
            mTextContainer.startAnimation(move);
        }
    }

    /**
     * The listener's end callback comes when the buttons are gone; at once when they were not
     * showing or the row is not on screen.
     */
    void hideUsingBtnAnim(Animation.AnimationListener listener) {
        if (!mUsingShown || mEditLayout == null || !mEditLayout.isShown()) {
            mUsingShown = false;
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
            return;
        }
        mUsingShown = false;
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.addAnimation(new TranslateAnimation(0, mOffset, 0, 0));
        set.setDuration(DURATION);
        set.setAnimationListener(listener);
        mEditLayout.startAnimation(set);
    }
}
