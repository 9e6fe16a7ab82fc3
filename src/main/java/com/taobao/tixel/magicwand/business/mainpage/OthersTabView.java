/*
 * A placeholder tab presenter whose view is a plain TextView reading "others".
 */
package com.taobao.tixel.magicwand.business.mainpage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import kotlin.Metadata;

@Metadata
public final class OthersTabView extends BasePresenter2 {
    final Context context;


    /**
     * The first context builds the view, and the second is passed to the base presenter.
     */
    OthersTabView(Context context, Context context2) {
        super(context2);
        this.context = context;
    }

    @Override
    public View getView() {
        // A new TextView is created on every call, so each call returns a distinct view.
        TextView textView = new TextView(this.context);
        textView.setText("others");
        return (View) textView;
    }
}
