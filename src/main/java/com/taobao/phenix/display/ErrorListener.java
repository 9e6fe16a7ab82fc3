/*
 * Ticket listener that shows the builder's error image in its weakly held target view, with a
 * non-zero resource id taking precedence over the drawable. onHappen returns true whenever the
 * view is still alive, even if no error image is set, and false otherwise.
 */
package com.taobao.phenix.display;

import android.widget.ImageView;

import com.taobao.phenix.request.result.HttpTicket;
import com.taobao.phenix.display.result.TicketListener;

class ErrorListener implements TicketListener<HttpTicket> {
    final ImageRequestBuilder builder;

    ErrorListener(ImageRequestBuilder builder) {
        this.builder = builder;
    }

    @Override
    public boolean onHappen(HttpTicket httpTicket) {
        if (builder.targetView != null) {
            ImageView imageView = builder.targetView.get();
            if (imageView != null) {
                if (builder.errorResId != 0) {
                    imageView.setImageResource(builder.errorResId);
                } else if (builder.errorDrawable != null) {
                    imageView.setImageDrawable(builder.errorDrawable);
                }
                return true;
            }
        }
        return false;
    }
}
