// Stand-in for outside code: sign-in SDK, written from its callers.
package com.ali.user.mobile.login.ui;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the account screens: shows the subclass's layout, then lets it bind its views. */
public abstract class BaseAccountActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutContent());
        initViews();
    }

    protected abstract int getLayoutContent();

    protected void initViews() {
    }

    public void toast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }
}
