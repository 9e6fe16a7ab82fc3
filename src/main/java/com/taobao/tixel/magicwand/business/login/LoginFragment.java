/*
 * Login screen on top of AliUserLoginFragment with two states: an entrance view over a background
 * video, and a seller login view where recent accounts can be picked from a drop-down. initViews
 * binds views after the base class and chooses the start state from LoginUtils.loginInProgress.
 * showLoginEntrance and showSellerLogin swap the two views and start or pause the video player,
 * which is created in onCreate and released in onDestroy. Both login buttons proceed only when
 * isChecked is set. The accept button and the tips text both toggle that flag. The account list is
 * built lazily inside an overlay container and reports picks back through onAccountSelected.
 */
package com.taobao.tixel.magicwand.business.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogs;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.player.SurfaceMediaPlayer;
import com.taobao.tixel.magicwand.common.utils.LoginUtils;
import com.taobao.tixel.util.drawable.StatusBarUtil;
import com.taobao.tixel.util.drawable.ViewUtils2;

@SuppressLint("ValidFragment")
public class LoginFragment extends AliUserLoginFragment {

    private View loginEntranceView;

    private FrameLayout sellerLoginView;

    /**
     * True while the seller view is showing; onBackPressed uses it to decide whether to consume
     * back.
     */
    private boolean sellerViewShown;

    private TextView secretTipsView;

    private ImageView accountMoreButton;

    private ImageView acceptButton;

    /**
     * Agreement acceptance. It starts false and flips on each tap of the accept button or the tips
     * text.
     */
    private boolean isChecked;

    /**
     * Created in onCreate and released in onDestroy; initVideoView and the two state switches
     * dereference it without a null check.
     */
    private SurfaceMediaPlayer videoPlayer;

    private FrameLayout accountListContainer;

    /**
     * Package-private so AccountListContainer can read its bounds; null until the list is first
     * shown.
     */
    AccountListView accountListView;

    private boolean accountListShown = false;

    /**
     * Holds the latest warning from checkAgreed so onDestroy can dismiss it if it is still
     * showing.
     */
    private Dialog mDialog;

    /**
     * Copies the chosen account into the base screen's account field, moves the cursor to its end,
     * then closes the list.
     */
    private void onAccountSelected(@SuppressWarnings("unused") final int index, final String accountName) {
        Activity activity = getActivity();
        final EditText accountView = activity.findViewById(R.id.aliuser_login_account_et);
        accountView.setText(accountName);
        accountView.setSelection(accountName.length());
        hideAccountList();
    }

    /**
     * Builds the list and its overlay only on the first call; later calls reuse them.
     */
    private void ensureAccountList() {
        if (accountListView == null) {
            accountListView = new AccountListView(getContext(), (i, s) -> onAccountSelected(i, s));

            // The list's top margin is the normal login layout's height minus 52dp. The height is
            // read when the list is first opened, so layout must already have run by then.
            int fix = getActivity().findViewById(R.id.aliuser_login_normal_ll).getHeight() - ThemeConstants.dimen52Dp;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = fix;
            params.leftMargin = params.rightMargin = ThemeConstants.dp24;

            accountListContainer = new AccountListContainer(this, getContext());

            accountListContainer.addView(accountListView, params);

            // The container fills the seller view, so it sits above everything there and catches
            // taps outside the list.
            sellerLoginView.addView(accountListContainer, FrameLayout.LayoutParams.MATCH_PARENT
                    , FrameLayout.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Reloads the account names on every open and mirrors the more button vertically (scaleY -1)
     * to mark the open state; hideAccountList restores it.
     */
    private void showAccountList() {
        ensureAccountList();
        accountListContainer.setVisibility(View.VISIBLE);
        accountListView.setVisibility(View.VISIBLE);
        accountListView.setDatas(AccountStore.INSTANCE.getAccountNames());
        accountListShown = true;
        if (accountMoreButton != null) {
            accountMoreButton.setScaleY(-1);
        }
    }

    /**
     * Each view is null-checked, so this works before the list was ever built; back handling and
     * AccountListContainer both call it.
     */
    final void hideAccountList() {
        if (accountListView != null) {
            accountListView.setVisibility(View.GONE);
        }
        if (accountListContainer != null) {
            accountListContainer.setVisibility(View.GONE);
        }
        accountListShown = false;
        if (accountMoreButton != null) {
            accountMoreButton.setScaleY(1);
        }
    }

    /**
     * When not agreed, shows a warning dialog and returns false; callers go on only on true.
     */
    private boolean checkAgreed() {
        if (!isChecked) {
            mDialog = StateDialogs.showWarning(getActivity(), R.string.login_unread_tip);
        }
        return isChecked;
    }

    private void showLoginEntrance() {
        loginEntranceView.setVisibility(View.VISIBLE);
        sellerLoginView.setVisibility(View.GONE);
        sellerViewShown = false;
        videoPlayer.startPlayback();
    }

    private void showSellerLogin() {
        loginEntranceView.setVisibility(View.GONE);
        sellerLoginView.setVisibility(View.VISIBLE);
        sellerViewShown = true;
        videoPlayer.pausePlayback();
    }


    /**
     * Launches SSO login in the host app, using the root view's context as the Activity. Any
     * exception is printed, broadcast as the SDK's network-error action, and shown as a one-time
     * toast.
     */
    private void onCustomerLogin(View titleBar, @SuppressWarnings("unused") View view) {
        if (checkAgreed()) {
            try {
                SsoLogin.launchTao((Activity)titleBar.getContext(), BundleManager.getSsoRemoteParam());
            } catch (Exception e) {
                e.printStackTrace();
                BroadCastHelper.sendLocalBroadCast(new Intent("com.ali.user.sdk.login.NETWORK_ERROR"));
                ToastUtil.toastShowOnce(MagicWandApplication.getContext(), getResources().getString(R.string.aliuser_network_error));
            }
        }
    }

    /**
     * Must run before the state switches, which use both views without a null check.
     */
    private void bindLoginViews(View view) {
        loginEntranceView = view.findViewById(R.id.flLoginEntranceView);
        sellerLoginView = view.findViewById(R.id.flLoginSellerView);

    }

    private void bindViews(View view) {
        initVideoView(view);
        bindCloseButton(view);
        bindSecretTips(view);
        bindLoginButtons(view);
    }

    /**
     * The more button is visible only when recent accounts exist, and its tap area is enlarged by
     * dp30.
     */
    private void bindBackAndAccountMore(View view) {
        View back = view.findViewById(R.id.ivBack);
        back.setOnClickListener(v -> onBackClick(v));
        accountMoreButton = view.findViewById(R.id.aliuser_login_account_more);
        accountMoreButton.setOnClickListener(v -> onAccountMoreClick(v));
        int visibility = View.GONE;
        if (AccountStore.INSTANCE.hasRecentAccounts()) {
            visibility = View.VISIBLE;
        }
        accountMoreButton.setVisibility(visibility);
        ViewUtils2.expandViewTouchDelegate(accountMoreButton, ThemeConstants.dp30);


    }

    private void bindCloseButton(View view) {
        View close = view.findViewById(R.id.ivClose);
        close.setOnClickListener(v -> onCloseClick(v));
    }

    private void bindSecretTips(View view) {
        secretTipsView = view.findViewById(R.id.login_secret_tips);
        secretTipsView.setOnClickListener(v -> onSecretTipsClick(v));
        // LinkMovementMethod makes the ClickableSpans in the agreement text respond to taps.
        secretTipsView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString text = BundleManager.buildAgreementText(getContext());
        secretTipsView.setText(text);
    }

    private void bindLoginButtons(View view) {
        View loginSeller = view.findViewById(R.id.fl_seller_button);
        loginSeller.setOnClickListener(v -> onSellerButtonClick(v));

        View loginTao = view.findViewById(R.id.fl_customer_button);
        loginTao.setOnClickListener(v -> onCustomerLogin(view, v));

        // Hides the customer button when the device does not support SSO v2 login.
        if (!SsoLogin.isSupportTBSsoV2(getContext())) {
            loginTao.setVisibility(View.GONE);
        }

        acceptButton = view.findViewById(R.id.iv_login_accept_button);
        acceptButton.setOnClickListener(v -> toggleAccept(v));
        ViewUtils2.expandViewTouchDelegate(acceptButton, ThemeConstants.dp24);
    }

    /**
     * XOR with true flips the flag; the icon is then set to match the new state.
     */
    private void toggleAccept(@SuppressWarnings("unused") View view) {
        isChecked ^= true;
        acceptButton.setImageResource(isChecked ? R.drawable.login_accepted : R.drawable.login_not_accept);
    }

    private void onSellerButtonClick(@SuppressWarnings("unused") View v) {
        if (checkAgreed()) {
            showSellerLogin();
        }
    }

    /**
     * Same toggle as the accept button, so a tap on the tips text also changes agreement.
     */
    private void onSecretTipsClick(@SuppressWarnings("unused") View v) {
        isChecked ^= true;
        acceptButton.setImageResource(isChecked ? R.drawable.login_accepted : R.drawable.login_not_accept);
    }

    private void onCloseClick(@SuppressWarnings("unused") View v) {
        getActivity().finish();
    }

    private void onAccountMoreClick(@SuppressWarnings("unused") View view) {
        if (this.accountListShown) {
            hideAccountList();
        } else {
            showAccountList();
        }
    }

    /**
     * Returns to the entrance view and closes the account list if it is open.
     */
    private void onBackClick(@SuppressWarnings("unused") View v) {
        showLoginEntrance();
        hideAccountList();
    }

    /**
     * Registers the player's surface callback so playback can attach to the SurfaceView's surface.
     */
    private void initVideoView(View view) {
        SurfaceView surfaceView = view.findViewById(R.id.sv_bgvideo);
        surfaceView.getHolder().addCallback(videoPlayer.getSurfaceCallback());

        // Keep the 720x1280 aspect ratio of the background video.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        // Height is width × 1280 / 720; a screen width of 1080 gives 1920. Multiplying before
        // dividing keeps integer precision.
        params.height = ThemeConstants.screenWidth * 1280 / 720;
        surfaceView.setLayoutParams(params);
    }


    @Override
    protected int getLayoutContent() {
        return R.layout.login_layout;
    }

    /**
     * The flag is set before super.initMode() so the base class sees it.
     */
    @Override
    public void initMode() {
        isForceNormalMode = true;
        super.initMode();
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // Login views are bound first because showSellerLogin and showLoginEntrance below use
        // them.
        bindLoginViews(view);

        bindViews(view);

        bindBackAndAccountMore(view);

        // A pending login opens straight on the seller view. The flag is cleared here, so it
        // applies to one initViews call only.
        if (LoginUtils.loginInProgress) {
            LoginUtils.loginInProgress = false;
            showSellerLogin();
        } else {
            showLoginEntrance();
        }

    }

    /**
     * Consumes back only while the seller view shows, returning to the entrance; otherwise it
     * returns false.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        if (sellerViewShown) {
            handled = true;
            showLoginEntrance();
            hideAccountList();
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(getActivity(), ThemeConstants.color0F0F0F);
        getActivity().getWindow().getDecorView().setBackgroundColor(ThemeConstants.color0F0F0F);
        // Pan mode shifts the window for the keyboard instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        videoPlayer = new SurfaceMediaPlayer(getContext(), R.raw.login_bg_video);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Releases the player after the base teardown and after any open warning is dismissed.
        videoPlayer.release();
    }
}
