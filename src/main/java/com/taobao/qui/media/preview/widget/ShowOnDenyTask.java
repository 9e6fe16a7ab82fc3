/*
 * Runnable that keeps the arguments of a show call and opens the preview with them when run; its
 * body matches ShowOnGrantTask.
 */
package com.taobao.qui.media.preview.widget;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

class ShowOnDenyTask implements Runnable {

    final MediaPreviewView owner;
    final Activity activity;
    final ViewGroup group;
    /**
     * Raw list, passed unchanged to showPreview.
     */
    final List list;
    final int position;

    ShowOnDenyTask(MediaPreviewView owner, Activity activity, ViewGroup group, List list, int position) {
        this.owner = owner;
        this.activity = activity;
        this.group = group;
        this.list = list;
        this.position = position;
    }

    @Override
    public void run() {
        owner.showPreview(activity, group, list, position);
    }
}
