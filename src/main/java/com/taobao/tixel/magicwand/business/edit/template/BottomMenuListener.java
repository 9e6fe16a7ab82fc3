/*
 * Handles a tap in a template's bottom menu. Tag "0" starts a rename and tag "1" calls the
 * presenter's menu action, and each is followed by a tracking report with the template id. The
 * presenter's dialog is dismissed after every tap.
 */
package com.taobao.tixel.magicwand.business.edit.template;

import com.taobao.tixel.magicwand.common.dialog.builder2.BottomMenuDialog;
import com.taobao.tixel.magicwand.common.dialog.builder2.BottomMenuView;

final class BottomMenuListener implements BottomMenuView.OnMenuItemClickListener {
    final EditTemplatePresenter owner;
    final EditTemplateBean bean;

    BottomMenuListener(EditTemplatePresenter presenter, EditTemplateBean bean) {
        owner = presenter;
        this.bean = bean;
    }

    @Override
    public final void onMenuItemClick(String tag) {
        if (tag != null) {
            // Switching on hashCode first and then confirming with equals matches the string tags,
            // since "0" hashes to 48 and "1" to 49. A null, empty or unknown tag falls straight
            // through to the dismiss below.
            switch (tag.hashCode()) {
                case 48:
                    if (tag.equals("0")) {
                        EditTemplatePresenter.invokeRename(owner, bean);
                        EditTemplateTracker.Companion.reportTemplateRename(bean.getId());
                    }
                    break;
                case 49:
                    if (tag.equals("1")) {
                        EditTemplatePresenter.invokeMenu(owner, bean);
                        EditTemplateTracker.Companion.reportTemplateDelete(bean.getId());
                    }
                    break;
            }
        }
        BottomMenuDialog dialog = EditTemplatePresenter.getDialog(owner);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
