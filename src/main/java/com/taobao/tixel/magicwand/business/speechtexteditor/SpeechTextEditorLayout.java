/*
 * Stacks three provider views in a frame. The top bar is 44 dp tall. The player view begins 44 dp
 * down, fills the rest of the frame and is raised to z 2. The content view begins below the top
 * bar, the player and a further 48 dp. Top mode slides the content view up under the top bar and
 * lifts it above the player; leaving top mode moves it back and drops it below the player.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.pifoundation.arch.lifecycle.ViewProvider;

class SpeechTextEditorLayout extends FrameLayout {
    /**
     * Despite its name, this holds the content provider passed as the fourth argument, not the
     * editor provider; both top-mode methods move this view.
     */
    private ViewProvider editorView;
    private View topView;
    /**
     * Saved so that exitTopMode can restore the content view's original offset.
     */
    private int editorTopMargin;

    SpeechTextEditorLayout(@NonNull Context context,
                           ViewProvider topView,
                           ViewProvider editorView,
                           ViewProvider contentView,
                           int playerHeight) {
        super(context);
        layoutChildren(topView, editorView, contentView, playerHeight);
    }

    private void layoutChildren(ViewProvider topProvider,
                                ViewProvider editorProvider,
                                ViewProvider contentProvider,
                                int playerHeight) {
        this.editorView = contentProvider;
        this.setBackgroundColor(ThemeConstants.color1E202B);

        this.topView = topProvider.getView();
        this.addView(this.topView, ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dp44);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = ThemeConstants.dp44;
        this.addView(editorProvider.getView(), layoutParams);
        // z 2 keeps the player above the content view, which starts at the default z, wherever the
        // two overlap.
        ViewCompat.setZ(editorProvider.getView(), 2);

        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // For example, with dp44 = 132, playerHeight = 600 and dimen48Dp = 144, the content view
        // starts 876 px from the top.
        editorTopMargin = ThemeConstants.dp44 + playerHeight + ThemeConstants.dimen48Dp;
        layoutParams.topMargin = editorTopMargin;
        this.addView(contentProvider.getView(), layoutParams);
    }

    /**
     * Requires layoutChildren to have run, because the field and the FrameLayout.LayoutParams cast
     * both depend on it.
     */
    void enterTopMode() {
        LayoutParams layoutParams = (LayoutParams) this.editorView.getView().getLayoutParams();
        layoutParams.topMargin = ThemeConstants.dp44;
        this.editorView.getView().setLayoutParams(layoutParams);
        // z 3 lifts the content view above the player's z 2 now that the two overlap.
        ViewCompat.setZ(this.editorView.getView(), 3);
    }

    void exitTopMode() {
        LayoutParams layoutParams = (LayoutParams) this.editorView.getView().getLayoutParams();
        layoutParams.topMargin = editorTopMargin;
        this.editorView.getView().setLayoutParams(layoutParams);
        // z 1 puts the content view back below the player's z 2, not back to its starting z.
        ViewCompat.setZ(this.editorView.getView(), 1);
    }

    /**
     * Only the top bar's visibility changes; the other views keep their 44 dp top margins, so the
     * gap stays even when the bar is hidden.
     */
    void setTopHidden(boolean hidden) {
        this.topView.setVisibility(hidden ? GONE : VISIBLE);
    }
}
