/*
 * Removes a template from the presenter's list when its delete control is clicked. It updates the
 * adapter and the empty state at once, then hands the stored deletion to a RemoveTemplateTask.
 */
package com.taobao.tixel.magicwand.business.edit.template;

import android.view.View;

import com.taobao.tixel.util.thread.task.Task;

final class DeleteClickListener implements View.OnClickListener {
    final EditTemplatePresenter owner;
    final EditTemplateBean bean;

    DeleteClickListener(EditTemplatePresenter presenter, EditTemplateBean bean) {
        owner = presenter;
        this.bean = bean;
    }

    @Override
    public final void onClick(View view) {
        int index = EditTemplatePresenter.getTemplateList(owner).indexOf(bean);
        // indexOf gives -1 when the bean is already gone, so a repeated click removes nothing and
        // starts no second deletion.
        if (index >= 0) {
            EditTemplatePresenter.getTemplateList(owner).remove(index);
            EditTemplateAdapter adapter = EditTemplatePresenter.getAdapter(owner);
            if (adapter != null) {
                adapter.notifyItemRemoved(index);
            }
            // The empty view appears only after the last template is removed, because the check
            // runs after the removal.
            if (EditTemplatePresenter.getTemplateList(owner).isEmpty()) {
                EditTemplatePresenter.getTemplateView(owner).showEmptyView();
            }
            Task.fromRunnable(new RemoveTemplateTask(this)).start();
        }
    }
}
