// Stand-in for outside code: sign-in SDK, written from its callers.
package com.ali.user.mobile.register.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** Base of the sign-up page: inflates getLayoutContent(), then initViews(); clicks come to onClick. */
public class AliUserMobileRegisterFragment extends Fragment implements View.OnClickListener {
    protected Activity mAttachedActivity;

    protected int getLayoutContent() {
        return 0;
    }

    protected void initViews(View view) {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAttachedActivity = getActivity();
        int layout = getLayoutContent();
        View view = layout != 0 ? inflater.inflate(layout, container, false) : new android.widget.FrameLayout(inflater.getContext());
        initViews(view);
        return view;
    }
}
