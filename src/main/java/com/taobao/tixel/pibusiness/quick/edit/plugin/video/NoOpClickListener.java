/*
 * Stateless click listener whose onClick does nothing; one shared INSTANCE serves every caller.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.video;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View view) {
    }
}
