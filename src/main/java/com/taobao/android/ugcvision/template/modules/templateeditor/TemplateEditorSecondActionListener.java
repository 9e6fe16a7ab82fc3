/*
 * Click handler that forwards every click to the template editor activity's onDoneClicked and
 * ignores which view fired.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor;

import android.view.View;

@SuppressWarnings("WeakerAccess")
class TemplateEditorSecondActionListener implements View.OnClickListener {

    final TemplateEditorActivity activity;

    TemplateEditorSecondActionListener(TemplateEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onDoneClicked();
    }
}
