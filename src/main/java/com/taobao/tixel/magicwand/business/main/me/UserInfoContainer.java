/*
 * Builds the profile header in code. An oval avatar sits at the bottom left, with a name line and
 * an ID line beside it, and a settings icon sits at the top right. Each update method checks
 * Login.checkSessionValid. With a valid session it shows the shop logo, the shop name or the user
 * id; without one it shows the default avatar or a hint string. The init methods call each update
 * method once, and callers can call them again when the session changes. Tapping the header while
 * signed out starts login, and tapping the icon opens settings.
 */
package com.taobao.tixel.magicwand.business.main.me;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.login4android.Login;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper;
import com.taobao.tixel.magicwand.common.user.ShopInfoHelper;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

class UserInfoContainer extends FrameLayout {

    private RoundedImageView mUserAvatar;
    private TextView mUserName;
    private TextView mUserId;

    private ImageView mUserSetting;

    public UserInfoContainer(Context context) {
        super(context);

        initView();
    }

    void updateUserAvatar() {
        if (Login.checkSessionValid()) {
            ImageSupport.setImageUrl(mUserAvatar, ShopInfoHelper.getShopLogo());
        } else {
            mUserAvatar.setImageResource(R.drawable.default_avatar);
        }
    }

    void updateUserName() {
        String nickName = Login.checkSessionValid() ? ShopInfoHelper.getShopName()
                : this.getResources().getString(R.string.unlogin_hint);
        mUserName.setText(nickName);
    }

    void updateUserId() {
        String userId = Login.checkSessionValid() ? Login.getUserId() : this.getResources().getString(R.string.unlogin_sub_hint);
        mUserId.setText(userId);
    }

    private void initView() {
        setBackgroundColor(UIConst.color_0B0C10);

        // Each init creates its widget before calling its update method, because the update
        // methods dereference the fields and would fail on a null one.
        initUserAvatar();
        initUserName();
        initUserId();
        initUserSetting();
        bindListener();
    }

    private void initUserAvatar() {
        mUserAvatar = new RoundedImageView(getContext());
        mUserAvatar.setOval(true);
        mUserAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        updateUserAvatar();

        // A 48dp square with an 18dp left margin; the text lines start at 75dp, which leaves 75 -
        // 18 - 48 = 9dp between the avatar and the text.
        LayoutParams params = new LayoutParams(UIConst.dp48, UIConst.dp48);
        params.gravity = Gravity.BOTTOM;
        params.leftMargin = UIConst.dp18;
        params.bottomMargin = UIConst.dp24;
        addView(mUserAvatar, params);
    }

    private void initUserName() {
        mUserName = new TextView(getContext());
        // setTextSize(float) takes sp, so this is 20sp here and 12sp for the ID line.
        mUserName.setTextSize(20);
        mUserName.setTextColor(Color.WHITE);
        updateUserName();

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        // The name sits 42dp above the bottom and the ID sits 24dp above it, so the ID lines up
        // with the avatar's bottom edge and the name stacks above it.
        params.leftMargin = UIConst.dp75;
        params.bottomMargin = UIConst.dp42;
        addView(mUserName, params);
    }

    private void initUserId() {
        mUserId = new TextView(getContext());
        mUserId.setTextSize(12);
        mUserId.setTextColor(Color.parseColor("#7A7F95"));
        updateUserId();

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.leftMargin = UIConst.dp75;
        params.bottomMargin = UIConst.dp24;
        addView(mUserId, params);
    }

    private void initUserSetting() {
        mUserSetting = new ImageView(getContext());
        mUserSetting.setImageResource(R.drawable.settings_icon);

        LayoutParams params = new LayoutParams(UIConst.dp20, UIConst.dp20);
        // With only a horizontal gravity, FrameLayout places the view at the top, so the icon ends
        // up 16dp in from the top-right corner.
        params.gravity = Gravity.RIGHT;
        params.rightMargin = UIConst.dp16;
        params.topMargin = UIConst.dp16;
        addView(mUserSetting, params);

        // The icon's own click listener takes its taps, so the header's login listener in
        // bindListener does not fire for them.
        mUserSetting.setOnClickListener((v) -> {
            NavigateHelper.toSettingsActivity(getContext());
        });
    }

    private void bindListener() {
        this.setOnClickListener((v) -> {
            // 未登录状态下，点击，跳转至登录页面
            if (!Login.checkSessionValid()) {
                Login.login(true);
            }
        });
    }
}
