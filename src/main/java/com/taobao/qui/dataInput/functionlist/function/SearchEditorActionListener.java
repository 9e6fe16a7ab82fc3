/*
 * Handles the keyboard's search action by storing the typed text as the view's keyword and closing
 * the keyboard. Any other action returns false, so the default handling still runs.
 */
package com.taobao.qui.dataInput.functionlist.function;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final QNUIFunctionListView listView;

    SearchEditorActionListener(QNUIFunctionListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }

        listView.searchKeyword = v.getText().toString();
        listView.searchBar.hideKeyboard();
        // Returning true marks the search action as consumed.
        return true;
    }
}
