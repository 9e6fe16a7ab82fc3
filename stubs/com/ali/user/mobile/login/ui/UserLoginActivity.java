// Stand-in for outside code: sign-in SDK, its sign-in page, written from its callers.
package com.ali.user.mobile.login.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.taobao.login4android.Login;

/**
 * The page that Login.login(true) opens without a valid session: it shows the app's sign-in fragment (the
 * appearance extensions' fully customized login fragment, else the SDK's own), which signs the account in; closed
 * without signing in, the sign-in is cancelled. Its intent's extras go along with the result.
 */
public class UserLoginActivity extends AppCompatActivity {
    private AliUserLoginFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(android.R.id.content + 1);
        setContentView(root);
        fragment = (AliUserLoginFragment) getSupportFragmentManager().findFragmentById(root.getId());
        if (fragment == null) {
            Class<?> cls = AliUserLogin.mAppreanceExtentions.getFullyCustomizeLoginFragment();
            try {
                fragment = cls != null ? (AliUserLoginFragment) cls.newInstance() : new AliUserLoginFragment();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            getSupportFragmentManager().beginTransaction().add(root.getId(), (Fragment) fragment).commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && !Login.checkSessionValid()) {
            Login.cancelLogin(getIntent().getExtras());
        }
    }
}
