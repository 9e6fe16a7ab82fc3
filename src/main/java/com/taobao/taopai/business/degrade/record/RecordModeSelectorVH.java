package com.taobao.taopai.business.degrade.record;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a record mode item or of a spacer of the mode selector.
 */
public class RecordModeSelectorVH extends RecyclerView.ViewHolder {
    public RecordModeSelectorVH(@NonNull View itemView) {
        super(itemView);
    }
}
