/*
 * A shared, stateless click listener whose onClick does nothing; INSTANCE is reused.
 */
package com.taobao.tixel.pibusiness.creator;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View view) {
    }
}
