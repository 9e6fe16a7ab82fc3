/*
 * Ticket listener that fills the builder's weakly held target view with its placeholder, with a
 * non-zero resource id taking precedence over the drawable. It returns true while the view is
 * alive, even when no placeholder is configured, and false when the view is gone or was never
 * attached.
 */
package com.taobao.phenix.display;

import android.widget.ImageView;

import com.taobao.phenix.request.result.DefaultTicket;
import com.taobao.phenix.display.result.TicketListener;

class PlaceholderListener implements TicketListener<DefaultTicket> {
    final ImageRequestBuilder builder;

    PlaceholderListener(ImageRequestBuilder builder) {
        this.builder = builder;
    }

    @Override
    public boolean onHappen(DefaultTicket defaultTicket) {
        if (builder.targetView != null) {
            ImageView imageView = builder.targetView.get();
            if (imageView != null) {
                if (builder.placeholderResId != 0) {
                    imageView.setImageResource(builder.placeholderResId);
                } else if (builder.placeholderDrawable != null) {
                    imageView.setImageDrawable(builder.placeholderDrawable);
                }
                return true;
            }
        }
        return false;
    }
}
