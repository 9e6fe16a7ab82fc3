/*
 * Saves a rename by passing the bean id from its RenamePromptListener, together with the new name,
 * to the presenter's template store.
 */
package com.taobao.tixel.magicwand.business.edit.template;

final class SaveTemplateTask implements Runnable {
    final RenamePromptListener owner;
    final String name;

    SaveTemplateTask(RenamePromptListener owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public final void run() {
        EditTemplatePresenter.getTemplateStore(owner.getPresenter()).rename(owner.getBean().getId(), name);
    }
}
