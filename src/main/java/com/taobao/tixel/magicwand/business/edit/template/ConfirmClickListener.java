/*
 * Forwards a confirm click on a template item to the item view's callback, passing the bound
 * template and true; DismissClickListener makes the same call with false.
 */
package com.taobao.tixel.magicwand.business.edit.template;

import android.view.View;

final class ConfirmClickListener implements android.view.View.OnClickListener {
    final EditTemplateItemView itemView;
    final EditTemplateBean bean;

    ConfirmClickListener(EditTemplateItemView itemView, EditTemplateBean bean) {
        this.itemView = itemView;
        this.bean = bean;
    }

    @Override
    public final void onClick(View view) {
        itemView.getMCallback().invoke(bean, true);
    }
}
