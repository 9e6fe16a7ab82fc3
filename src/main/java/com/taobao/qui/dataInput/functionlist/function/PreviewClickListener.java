/*
 * Opens a floating dialog listing the current selection when the preview strip is tapped. A fresh
 * adapter shows a snapshot copy of the selected nodes but checks and toggles rows against the live
 * selected list. Unchecking an entry therefore changes the real selection while its row stays in
 * the dialog. The adapter has no select listener, so the count and the other lists are only
 * brought back in step by DismissListener when the dialog closes.
 */
package com.taobao.qui.dataInput.functionlist.function;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.qui.QuiResources;
import com.taobao.qui.dataInput.functionlist.function.adapter.QNUIFunctionListAdapter;
import com.taobao.qui.dataInput.functionlist.tree.TreeNode;
import com.taobao.qui.dialog.FloatingDialog;

import java.util.ArrayList;

class PreviewClickListener implements View.OnClickListener {
    final QNUIFunctionListView listView;

    PreviewClickListener(QNUIFunctionListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        FloatingDialog dlg = new FloatingDialog();
        LayoutInflater inflater = LayoutInflater.from(listView.getContext());
        View view = inflater.inflate(QuiResources.layout.qui_function_list_selected_list, null);
        RecyclerView rv = view.findViewById(QuiResources.id.function_selected_list);
        LinearLayoutManager gl = new LinearLayoutManager(listView.getContext());
        gl.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(gl);
        // Copied so the rows shown stay fixed while the live list shrinks or grows as entries are
        // toggled.
        ArrayList<TreeNode> list = new ArrayList<>(listView.selectedList);
        QNUIFunctionListAdapter adapter = new QNUIFunctionListAdapter(
                listView.getContext(), list,
                listView.selectedList,
                new ArrayList(),
                null, listView.mMaxSelectCount, false);
        rv.setAdapter(adapter);

        dlg.setTitle("已选择的执行人");
        dlg.setShowCloseIcon(true);
        dlg.showCancelable(listView.getContext(), view);
        // All refreshing of the main view happens here on dismiss, because toggles inside the
        // dialog report to no listener.
        dlg.setDismissCallback(new DismissListener(this));
    }
}
