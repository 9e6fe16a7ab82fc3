package com.taobao.tao.flexbox.layoutmanager.view;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list view of TNode pages. While disableTranslation is set, vertical translation requests are
 * ignored, so the list keeps the offset it was animated to.
 */
public class TNodeRecyclerView extends RecyclerView {
    private boolean disableTranslation;

    public TNodeRecyclerView(Context context) {
        super(context);
    }

    public boolean getDisableTranslation() {
        return disableTranslation;
    }

    public void setDisableTranslation(boolean disableTranslation) {
        this.disableTranslation = disableTranslation;
    }

    @Override
    public void setTranslationY(float translationY) {
        if (!disableTranslation) {
            super.setTranslationY(translationY);
        }
    }
}
