// Stand-in for outside code: sign-in SDK, written from its callers.
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.R;

/**
 * Base of the sign-in page: inflates getLayoutContent(), then initMode() and initViews(). Its login button signs
 * in the account typed in its account field (on this device, no password is checked) and closes the page.
 */
public class AliUserLoginFragment extends Fragment {
    protected boolean isForceNormalMode;
    protected Activity mAttachedActivity;

    protected int getLayoutContent() {
        return 0;
    }

    public void initMode() {
    }

    public void initViews(View view) {
        View login = view.findViewById(R.id.aliuser_login_login_btn);
        if (login != null) {
            login.setOnClickListener(v -> {
                EditText account = view.findViewById(R.id.aliuser_login_account_et);
                Login.signIn(account.getText().toString().trim(), getActivity().getIntent().getExtras());
                getActivity().finish();
            });
        }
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
