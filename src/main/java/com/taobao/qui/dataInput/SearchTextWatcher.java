/*
 * Sits between the search input and the bar's optional user watcher: each callback is forwarded
 * unchanged when that watcher is set, and onTextChanged also shows the close icon only while the
 * text has non-blank content.
 */
package com.taobao.qui.dataInput;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final QNUISearchBar searchBar;

     SearchTextWatcher(QNUISearchBar qnuiSearchBar) {
        searchBar = qnuiSearchBar;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (searchBar.mTextWatcher != null) {
            searchBar.mTextWatcher.afterTextChanged(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        if (searchBar.mTextWatcher != null) {
            searchBar.mTextWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

        // Text is trimmed first, so input made only of spaces counts as empty and hides the icon.
        searchBar.closeIcon.setVisibility(TextUtils.isEmpty(s.toString().trim()) ? View.GONE : View.VISIBLE);

        if (searchBar.mTextWatcher != null) {
            searchBar.mTextWatcher.onTextChanged(s, start, before, count);
        }
    }
}
