/*
 * Base fragment that, once its view exists, installs a Toolbar from its layout as the host's
 * support action bar, with an up arrow, a title and a gray tint on the title and navigation icon.
 * Subclasses may override getToolbarResId to point at another view. hideActionBar and
 * showActionBar slide the toolbar by animating its vertical translation.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.util.Utils;

public abstract class ActionBarFragment extends BaseFragment {

    private Toolbar mToolbar;
    private ActionBar mActionBar;

    /**
     * The host must be an AppCompatActivity and the layout must contain the toolbar id; both are
     * cast and dereferenced without checks.
     */
    private void setupActionBar(View view) {
        mToolbar = (Toolbar) view.findViewById(getToolbarResId());
        mToolbar.setTitleTextColor(getResources().getColor(R.color.taopai_pissarro_gray));

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(mToolbar);
        mActionBar = activity.getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);
        ViewCompat.setElevation(mToolbar, 2.0F);
        Drawable navigationIcon = mToolbar.getNavigationIcon();
        if (navigationIcon != null) {
            navigationIcon.setColorFilter(getResources().getColor(R.color.taopai_pissarro_gray), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public ActionBar getActionBar() {
        return mActionBar;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public int getToolbarResId() {
        return R.id.toolbar;
    }

    public void hideActionBar() {
        // Shifts up by toolbar height plus status bar height so it leaves the screen fully, e.g.
        // 56 + 24 px gives -80.
        mToolbar.animate().translationY(-(mToolbar.getHeight() + Utils.getStatusBarHeight(getContext()))).start();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupActionBar(view);
    }

    public void showActionBar() {
        mToolbar.animate().translationY(0).start();
    }
}
