package com.taobao.taopai.business.share;

import android.widget.TextView;

import com.taobao.taopai.business.R;

/**
 * Shows the publish page's model on its views.
 */
public class PublishBindingAdapters {

    /** The link-goods button: its label names how many goods are linked and it lights up when any are. */
    public static void setLinkedGoodsCount(TextView view, int count) {
        if (count > 0) {
            view.setText(view.getResources().getString(R.string.tpold_share_linked_goods_count, count));
        } else {
            view.setText(R.string.tpold_share_link_goods);
        }
        view.setActivated(count > 0);
    }
}
