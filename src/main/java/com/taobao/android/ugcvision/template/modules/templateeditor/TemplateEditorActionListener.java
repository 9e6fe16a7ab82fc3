/*
 * Click handler that sends every click to the template editor activity's onBackPressedAction and
 * ignores the view argument.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor;

import android.view.View;

@SuppressWarnings("WeakerAccess")
class TemplateEditorActionListener implements View.OnClickListener {

    final TemplateEditorActivity activity;

    TemplateEditorActionListener(TemplateEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressedAction();
    }
}
