/*
 * Selects a lite-program item by position. It reads from the menu's own liteProgramItems when that
 * list is non-empty, and otherwise from the shared sLiteProgramItems.
 */
package com.taobao.uikit.actionbar;

import android.view.View;

class ProgramItemClickListener implements TBLiteProgramAdapter.OnItemClickListener {

    final ActionMenu owner;

    ProgramItemClickListener(ActionMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(View v, int position) {
        // The position indexes whichever list is chosen; when both lists are null or empty, the
        // click does nothing.
        if (owner.liteProgramItems != null && owner.liteProgramItems.size() > 0) {
            owner.onMenuItemSelected(owner.liteProgramItems.get(position));
        } else if (ActionMenu.sLiteProgramItems != null && ActionMenu.sLiteProgramItems.size() > 0) {
            owner.onMenuItemSelected(ActionMenu.sLiteProgramItems.get(position));
        }
    }
}
