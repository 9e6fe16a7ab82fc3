package com.taobao.avplayer;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taobao.avplayer.common.IDWImageAdapter;

/** The players' default image adapter: loads the picture at a URL into a view with Glide, for the player's activity. */
public class ShootOptions implements IDWImageAdapter {
    private final Activity mActivity;

    public ShootOptions(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void setImage(String url, ImageView imageView) {
        if (url == null) {
            imageView.setImageDrawable(null);
            return;
        }
        Glide.with(mActivity).load(url).into(imageView);
    }
}
