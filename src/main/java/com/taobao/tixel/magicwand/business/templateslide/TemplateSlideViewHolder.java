/*
 * ViewHolder whose page view belongs to a detail presenter, kept so the adapter can bind data and
 * control playback through it.
 */
package com.taobao.tixel.magicwand.business.templateslide;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.business.templatedetail.TemplateDetailPresenter;

public class TemplateSlideViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set by bindDetailView right after the holder is created; null before that.
     */
    TemplateDetailPresenter detailView;

    public TemplateSlideViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bindDetailView(TemplateDetailPresenter d) {
        detailView = d;
    }
}
