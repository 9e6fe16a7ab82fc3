package com.taobao.qui.dataInput.functionlist.function;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches as the user types: each change becomes the keyword and runs the search; clearing the
 * box clears the results.
 */
class SearchTextWatcher implements TextWatcher {
    final QNUIFunctionListView listView;

    SearchTextWatcher(QNUIFunctionListView listView) {
        this.listView = listView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        listView.searchKeyword = s == null ? null : s.toString();
        listView.performSearch();
    }
}
