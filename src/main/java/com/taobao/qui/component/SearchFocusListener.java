/*
 * Switches the search field's background between focused and normal drawables, then forwards the
 * focus change to the layout's optional listener.
 */
package com.taobao.qui.component;

import android.view.View;

import com.taobao.qui.QuiResources;

class SearchFocusListener implements View.OnFocusChangeListener {

    final CoSearchLayout searchLayout;
    final View background;

    SearchFocusListener(CoSearchLayout searchLayout, View background) {
        this.searchLayout = searchLayout;
        this.background = background;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (b) {
            background.setBackgroundResource(QuiResources.drawable.qui_search_background_focus);
        }
        else {
            background.setBackgroundResource(QuiResources.drawable.qui_search_background);
        }

        // The background is always updated first, and the outer listener sees the same view and
        // focus flag.
        if (searchLayout.focusChangeListener != null) {
            searchLayout.focusChangeListener.onFocusChange(view, b);
        }
    }
}
