/*
 * Clears the search box: hides its close icon and sets its edit text to an empty string.
 */
package com.taobao.qui.component;

import android.view.View;

class ClearClickListener implements View.OnClickListener {

    final CoSearchLayout searchLayout;

    ClearClickListener(CoSearchLayout searchLayout) {
        this.searchLayout = searchLayout;
    }

    @Override
    public void onClick(View v) {
        searchLayout.closeIcon.setVisibility(View.GONE);
        searchLayout.searchEdit.setText("");
    }
}
