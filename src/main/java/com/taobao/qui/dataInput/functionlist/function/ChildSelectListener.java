/*
 * Bridges selection changes in the main tree list back to the owning function list view. After
 * each toggle it refreshes the horizontal preview strip and rewrites the "selected N people" hint
 * from the shared selected list.
 */
package com.taobao.qui.dataInput.functionlist.function;

import com.taobao.qui.dataInput.functionlist.function.adapter.ChildNodeViewHolder;
import com.taobao.qui.dataInput.functionlist.tree.TreeNode;

class ChildSelectListener implements ChildNodeViewHolder.SelectListener {
    final QNUIFunctionListView listView;

    ChildSelectListener(QNUIFunctionListView listView) {
        this.listView = listView;
    }

    @Override
    public void onSelectChanged(TreeNode node, int index) {
        // index is the node's former position in the selected list, or -1 when it was not selected
        // before; either way the whole preview strip is redrawn.
        if (listView.selectedPreviewAdapter != null) {
            if (index >= 0) {
                listView.selectedPreviewAdapter.notifyDataSetChanged();
            } else {
                listView.selectedPreviewAdapter.notifyDataSetChanged();
            }
        }
        listView.hintTextView.setText("已选择" + listView.selectedList.size() + "人");
    }
}
