/*
 * Collects the final selection when the confirm text is tapped: each selected tree node is
 * unwrapped to its payload, and the list goes to the registered completion listener, if there is
 * one.
 */
package com.taobao.qui.dataInput.functionlist.function;

import android.view.View;

import com.taobao.qui.dataInput.functionlist.tree.TreeNode;

import java.util.ArrayList;
import java.util.List;

class CompleteClickListener implements View.OnClickListener {
    final QNUIFunctionListView listView;

    CompleteClickListener(QNUIFunctionListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        List list = new ArrayList();
        // Order follows selectedList, where toggleSelect appends each new pick at the end.
        for (Object item : listView.selectedList) {
            TreeNode node = (TreeNode) item;
            list.add(node.getData());
        }
        if (listView.completeListener != null) {
            listView.completeListener.onComplete(list);
        }
    }
}
