/*
 * Clears the search bar when its close icon is tapped: it hides the icon and empties the text
 * field, which also fires the bar's text watcher.
 */
package com.taobao.qui.dataInput;

import android.view.View;

class SearchClearListener implements View.OnClickListener {
    final QNUISearchBar searchBar;

     SearchClearListener(QNUISearchBar qnuiSearchBar) {
        searchBar = qnuiSearchBar;
    }

    @Override
    public void onClick(View v) {
        searchBar.closeIcon.setVisibility(View.GONE);
        searchBar.searchEditText.setText("");
    }
}
