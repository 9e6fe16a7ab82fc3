/*
 * Resets the search UI when the search bar's cancel control is tapped. It empties the query and
 * results, hides the result and empty-state views, and closes the keyboard. It then redraws both
 * lists and the hint so that picks made while searching show in the main view.
 */
package com.taobao.qui.dataInput.functionlist.function;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
    final QNUIFunctionListView listView;

    ClearSearchClickListener(QNUIFunctionListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        listView.searchBar.setText("");
        listView.searchResultView.setVisibility(View.GONE);
        listView.searchErrorView.setVisibility(View.GONE);
        listView.searchBar.hideKeyboard();
        // Cleared in place because the search adapter holds this same list object, so it sees the
        // list empty without being replaced.
        listView.searchResultList.clear();

        if (listView.selectedPreviewAdapter != null) {
            listView.selectedPreviewAdapter.notifyDataSetChanged();
        }
        if (listView.mainAdapter != null) {
            listView.mainAdapter.notifyDataSetChanged();
        }

        listView.hintTextView.setText("已选择" + listView.selectedList.size() + "人");
    }
}
