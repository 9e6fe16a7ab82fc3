/*
 * Shows the search result list whenever the search bar gains focus. Losing focus leaves the list
 * as it is, and ClearSearchClickListener is what hides it again.
 */
package com.taobao.qui.dataInput.functionlist.function;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {
    final QNUIFunctionListView listView;

    SearchFocusListener(QNUIFunctionListView listView) {
        this.listView = listView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            listView.searchResultView.setVisibility(View.VISIBLE);
        }
    }
}
