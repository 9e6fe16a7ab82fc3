/*
 * Forwards every text callback to the layout's optional mTextWatcher. It also shows the clear icon
 * only while the text holds something besides whitespace.
 */
package com.taobao.qui.component;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

    final CoSearchLayout searchLayout;

    SearchTextWatcher(CoSearchLayout searchLayout) {
        this.searchLayout = searchLayout;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (searchLayout.mTextWatcher != null) {
            searchLayout.mTextWatcher.afterTextChanged(editable);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (searchLayout.mTextWatcher != null) {
            searchLayout.mTextWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text is trimmed before the check, so input of only spaces, such as "  ", still hides the
        // clear icon.
        if (TextUtils.isEmpty(s.toString().trim())) {
            searchLayout.closeIcon.setVisibility(View.GONE);
        }
        else {
            searchLayout.closeIcon.setVisibility(View.VISIBLE);
        }

        if (searchLayout.mTextWatcher != null) {
            searchLayout.mTextWatcher.onTextChanged(s, start, before, count);
        }

    }
}
