/*
 * Builds a header view in code: a round avatar, a name line and a hidden subtitle anchored at the
 * bottom left, plus help and settings icons on a top row. initView creates every child in a fixed
 * order and binds the shared login listener only after that, because the listener setup reads the
 * child fields. The avatar, name and subtitle each have a package-private refresh method that
 * reads the Login session again: it shows the shop logo, a nickname and the user id when logged
 * in, and placeholder hints otherwise. Tapping any of those three starts login only when no
 * session is valid, and long-pressing the name copies the user id. The two icons open settings or
 * a help web page unless MagicWandFlags.DISABLED is set.
 */
package com.taobao.tixel.magicwand.business.main.me;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.login4android.Login;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.magicwand.MagicWandFlags;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.env.EnvConfig;
import com.taobao.tixel.magicwand.common.user.ShopManager;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.util.ToastUtils;
import com.taobao.tixel.util.system.AppUtils;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

class MeHeaderView extends FrameLayout {
    /**
     * Oval, center-cropped avatar. It is assigned in initAvatarView before refreshAvatar reads it.
     */
    private RoundedImageView avatarView;

    public MeHeaderView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Must run after the init methods, because it dereferences nameView, avatarView and
     * subtitleView, which are null until then. All three share one listener.
     */
    private void bindClickListeners() {
        // 未登录时的登录入口
        final OnClickListener loginListener = v -> onLoginClick(v);
        nameView.setOnClickListener(loginListener);
        avatarView.setOnClickListener(loginListener);
        subtitleView.setOnClickListener(loginListener);
    }

    private TextView nameView;

    /**
     * Falls back in the order display nick, then nick, then shop name. For example, an empty
     * display nick with nick "abc" yields "abc", and two empty nicks yield
     * ShopManager.getShopName().
     */
    private String getDisplayName() {
        String nick = Login.getDisplayNick();
        if (TextUtils.isEmpty(nick)) {
            nick = Login.getNick();
        }
        if (TextUtils.isEmpty(nick)) {
            return ShopManager.getShopName();
        } else {
            return nick;
        }
    }

    private TextView subtitleView;

    private void initAvatarView() {
        avatarView = new RoundedImageView(getContext());
        avatarView.setOval(true);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        refreshAvatar();
        LayoutParams layoutParams = new LayoutParams(ThemeConstants.dimen48Dp, ThemeConstants.dimen48Dp);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.leftMargin = ThemeConstants.dimen18Dp;
        layoutParams.bottomMargin = ThemeConstants.dp24;
        addView(avatarView, layoutParams);
    }

    private void initNameView() {
        nameView = new TextView(getContext());
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        nameView.setTextColor(Color.WHITE);
        refreshName();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.leftMargin = ThemeConstants.dimen75Dp;
        // The name uses a bottom margin of dimen36Dp rather than the subtitle's dp24, so the two
        // stack vertically while starting at the same dimen75Dp left margin.
        layoutParams.bottomMargin = ThemeConstants.dimen36Dp;
        addView(nameView, layoutParams);
        nameView.setOnLongClickListener(v -> onNameLongClick(v));
    }

    private void initSubtitleView() {
        subtitleView = new TextView(getContext());
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        subtitleView.setTextColor(Color.parseColor("#7A7F95"));
        refreshSubtitle();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.leftMargin = ThemeConstants.dimen75Dp;
        layoutParams.bottomMargin = ThemeConstants.dp24;
        addView(subtitleView, layoutParams);
        subtitleView.setOnLongClickListener(v -> onSubtitleLongClick(v));
        // 隐藏userId
        subtitleView.setVisibility(View.GONE);
    }

    private void initQaIconView() {
        ImageView qaIcon = new ImageView(getContext());
        qaIcon.setImageResource(R.drawable.qa_icon);
        LayoutParams layoutParams = new LayoutParams(ThemeConstants.dp20, ThemeConstants.dp20);
        layoutParams.gravity = Gravity.END;
        // Shares the settings icon's dp20 size and dimen16Dp top margin but uses a dimen52Dp right
        // margin, so the two icons sit on one row at different offsets.
        layoutParams.rightMargin = ThemeConstants.dimen52Dp;
        layoutParams.topMargin = ThemeConstants.dimen16Dp;
        addView(qaIcon, layoutParams);
        qaIcon.setOnClickListener(v -> onQaIconClick(v));
    }

    private ImageView settingsIconView;

    private void initSettingsIconView() {
        settingsIconView = new ImageView(getContext());
        settingsIconView.setImageResource(R.drawable.settings_icon);
        LayoutParams layoutParams = new LayoutParams(ThemeConstants.dp20, ThemeConstants.dp20);
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.rightMargin = ThemeConstants.dimen18Dp;
        layoutParams.topMargin = ThemeConstants.dimen16Dp;
        addView(settingsIconView, layoutParams);
        settingsIconView.setOnClickListener(v -> onSettingsClick(v));
    }

    /**
     * Does nothing without a valid session. Otherwise it copies Login.getUserId() and shows the
     * toast once.
     */
    private void copyUserId() {
        if (Login.checkSessionValid()) {
            AppUtils.copyToClipboard(getContext(), Login.getUserId());
            ToastUtils.toastShowOnce(getContext(), "账户ID已复制");
        }
    }

    /**
     * Static because it reads only Login. When a session is already valid, the tap is ignored.
     */
    private static void onLoginClick(View v) {
        if (!Login.checkSessionValid()) {
            Login.login(true);
        }
    }

    private void onSettingsClick(View v) {
        // The DISABLED flag switches off both icon actions, and onQaIconClick checks it the same
        // way.
        if (MagicWandFlags.DISABLED) {
            return;
        }
        Navigator.openSettings(getContext());
    }

    private void onQaIconClick(View v) {
        if (MagicWandFlags.DISABLED) {
            return;
        }
        // Release builds open the production help page and other builds open the pre-release page,
        // both through Navigator.openWebView.
        if (EnvConfig.isRelease()) {
            Navigator.openWebView(getContext(),
                "https://helpdesk.example/intl/index.htm?from=YOUR_APP_ID");
        } else {
            Navigator.openWebView(getContext(),
                "https://pre.helpdesk.example/intl/index.htm?from=YOUR_APP_ID");
        }

    }

    private boolean onSubtitleLongClick(View v) {
        copyUserId();
        return true;
    }

    /**
     * Returning true consumes the long press, so the login click listener on the same view does
     * not also fire on release.
     */
    private boolean onNameLongClick(View v) {
        copyUserId();
        return true;
    }

    /**
     * Children are added in this order, which also sets their drawing order. bindClickListeners
     * comes last.
     */
    private void initView() {
        setBackgroundColor(ThemeConstants.color0B0C10);
        initAvatarView();
        initNameView();
        initSubtitleView();
        initQaIconView();
        initSettingsIconView();
        bindClickListeners();
    }

    /**
     * Each refresh method re-reads the session, so calling it again reflects a login or logout.
     * When logged in, the shop logo is loaded by URL with the default avatar as placeholder;
     * otherwise the default avatar is set directly.
     */
    void refreshAvatar() {
        if (Login.checkSessionValid()) {
            final ImageOptions imageOptions = new ImageOptions(
                new ImageOptions.Builder()
                    .placeholder(R.drawable.default_avatar)
            );
            ImageSupport.setImageUrl(avatarView, ShopManager.getShopLogo(), imageOptions);
        }
        else {
            avatarView.setImageResource(R.drawable.default_avatar);
        }
    }

    void refreshName() {
        // Uses getDisplayName's fallback chain when logged in and the unlogin_hint string
        // otherwise.
        nameView.setText(Login.checkSessionValid() ? getDisplayName() : getResources().getString(R.string.unlogin_hint));
    }

    void refreshSubtitle() {
        subtitleView.setText(Login.checkSessionValid() ? Login.getUserId() : getResources().getString(R.string.unlogin_sub_hint));
    }

}
