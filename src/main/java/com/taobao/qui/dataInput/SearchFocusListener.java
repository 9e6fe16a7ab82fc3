/*
 * Swaps the search bar's background between focused and unfocused drawables as the input gains or
 * loses focus, then forwards the event to the bar's own focus listener if one is set.
 */
package com.taobao.qui.dataInput;

import android.view.View;

import com.taobao.qui.QuiResources;

class SearchFocusListener implements View.OnFocusChangeListener {
    final QNUISearchBar searchBar;
    final View backgroundView;

     SearchFocusListener(QNUISearchBar qnuiSearchBar, View view) {
        searchBar = qnuiSearchBar;
        backgroundView = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.backgroundView.setBackgroundResource(
                hasFocus ? QuiResources.drawable.qui_search_background_focus : QuiResources.drawable.qui_search_background);
        if (searchBar.focusChangeListener != null) {
            searchBar.focusChangeListener.onFocusChange(v, hasFocus);
        }
    }
}
