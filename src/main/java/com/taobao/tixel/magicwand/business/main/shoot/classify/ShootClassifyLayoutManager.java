package com.taobao.tixel.magicwand.business.main.shoot.classify;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The list of a shoot template category page.
 */
class ShootClassifyLayoutManager extends LinearLayoutManager {
    final ShootClassifyView view;

    ShootClassifyLayoutManager(ShootClassifyView view, Context context) {
        super(context);
        this.view = view;
    }
}
