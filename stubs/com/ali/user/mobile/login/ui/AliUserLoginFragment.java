// Stand-in for outside code: sign-in SDK, written from its callers.
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** Base of the sign-in page: inflates getLayoutContent(), then initMode() and initViews(). */
public class AliUserLoginFragment extends Fragment {
    protected boolean isForceNormalMode;
    protected Activity mAttachedActivity;

    protected int getLayoutContent() {
        return 0;
    }

    public void initMode() {
    }

    public void initViews(View view) {
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAttachedActivity = getActivity();
        int layout = getLayoutContent();
        View view = layout != 0 ? inflater.inflate(layout, container, false) : new android.widget.FrameLayout(inflater.getContext());
        initMode();
        initViews(view);
        return view;
    }
}
