/*
 * Deletes a DeleteClickListener's template from the presenter's template store by its id, reading
 * both presenter and bean through that listener.
 */
package com.taobao.tixel.magicwand.business.edit.template;

final class RemoveTemplateTask implements Runnable {
    final DeleteClickListener parent;

    RemoveTemplateTask(DeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        EditTemplatePresenter.getTemplateStore(parent.owner).delete(parent.bean.getId());
    }
}
