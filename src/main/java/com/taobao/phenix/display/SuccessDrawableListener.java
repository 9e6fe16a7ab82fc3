/*
 * Ticket listener that puts the drawable from a success ticket into the builder's weakly held
 * view. A null drawable leaves the view unchanged but still returns true; false means the view was
 * collected or never attached.
 */
package com.taobao.phenix.display;

import android.widget.ImageView;

import com.taobao.phenix.request.result.DrawableTicket;
import com.taobao.phenix.display.result.TicketListener;

/**
 * SuccessDrawableListener
 * listener for success drawable
 */
class SuccessDrawableListener implements TicketListener<DrawableTicket> {
    final ImageRequestBuilder builder;

    SuccessDrawableListener(ImageRequestBuilder builder) {
        this.builder = builder;
    }

    @Override
    public boolean onHappen(DrawableTicket ticket) {
        if (builder.targetView != null) {
            ImageView imageView = builder.targetView.get();
            if (imageView != null) {
                if (ticket.getDrawable() != null) {
                    imageView.setImageDrawable(ticket.getDrawable());
                }
                return true;
            }
        }
        return false;
    }
}
