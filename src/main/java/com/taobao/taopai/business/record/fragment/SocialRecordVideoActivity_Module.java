/*
 * Hosts the social video recording screen as a single fragment that fills the content view, and
 * forwards activity results and permission results to it. The base context is wrapped so that
 * audio service lookups go to the application context. Saved instance state is cleared before
 * creation, so init builds the fragment anew, with the Taopai parameters placed into the intent
 * extras that become its arguments.
 */
package com.taobao.taopai.business.record.fragment;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.common.BaseActivity;

public class SocialRecordVideoActivity_Module extends BaseActivity {
    /**
     * Set in init; the null checks below cover callbacks that arrive before it is set.
     */
    private SocialRecordVideoFragment mFragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                } else {
                    return super.getSystemService(name);
                }
            }
        });
    }

    @Override
    protected void beforeSuperCreate(Bundle savedInstanceState) {
        super.beforeSuperCreate(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
    }

    @Override
    protected void init() {
        // This must run before the extras are read on the next line, otherwise the fragment's
        // arguments would not carry the parameters.
        getIntent().putExtra("pissaro_taopai_param", mTaopaiParams);
        mFragment = new SocialRecordVideoFragment();
        mFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, mFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mFragment != null) {
            mFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
