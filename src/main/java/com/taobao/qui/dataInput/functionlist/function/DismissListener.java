/*
 * Runs when the floating selected-items dialog closes. That dialog edits the shared selected list
 * directly, so this redraws the preview strip and the main list and refreshes the selected-count
 * hint.
 */
package com.taobao.qui.dataInput.functionlist.function;

import com.taobao.qui.dialog.FloatingDialog;

class DismissListener implements FloatingDialog.DismissCallback {
    /**
     * The list view is reached through the preview listener that opened the dialog.
     */
    final PreviewClickListener parentClickListener;

    DismissListener(PreviewClickListener listener) {
        parentClickListener = listener;
    }

    @Override
    public void onDismiss() {
        if (parentClickListener.listView.selectedPreviewAdapter != null) {
            parentClickListener.listView.selectedPreviewAdapter.notifyDataSetChanged();
        }
        if (parentClickListener.listView.mainAdapter != null) {
            parentClickListener.listView.mainAdapter.notifyDataSetChanged();
        }

        parentClickListener.listView.hintTextView.setText("已选择"
                + parentClickListener.listView.selectedList.size() + "人");
    }
}
