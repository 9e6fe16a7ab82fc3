/*
 * Gives injection a fragment's context and its android.R.id.content view, looked up inside the
 * fragment's root view.
 */
package com.taobao.taopai.business;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

public class FragmentModule {

    /**
     * getView() is null before the fragment's view exists, so this only works once the view has
     * been created.
     */
    static View getContentView(final Fragment fragment) {
        return fragment.getView().findViewById(android.R.id.content);
    }

    public Context toContext(Fragment fragment) {
        return fragment.getContext();
    }
}
