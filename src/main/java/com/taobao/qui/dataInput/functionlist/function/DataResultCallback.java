/*
 * Search-result callback that performSearch hands to the data request, holding the owning list
 * view.
 */
package com.taobao.qui.dataInput.functionlist.function;

class DataResultCallback implements QNUIFunctionListView.SearchResultCallback {
    final QNUIFunctionListView listView;

    DataResultCallback(QNUIFunctionListView listView) {
        this.listView = listView;
    }
}
