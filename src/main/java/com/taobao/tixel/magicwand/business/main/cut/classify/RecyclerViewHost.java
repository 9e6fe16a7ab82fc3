/*
 * Lets a view give callers the RecyclerView it holds.
 */
package com.taobao.tixel.magicwand.business.main.cut.classify;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerViewHost {
    RecyclerView getRecyclerView();
}
