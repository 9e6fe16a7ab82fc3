/*
 * Builds and drives the video top bar: a back button, a close button and an interactive container
 * that, once content detail is bound, shows the author or shop name, a shop entry and a share
 * button that opens a menu. The constructor inflates the base layout and wires the two button
 * listeners; bindContentDetail then fills the container and attaches the menu view to the bar. The
 * container is shown only when both mShowInteractive and interactiveVisible are true. The listener
 * classes in this package read the package-visible fields dwContext, shopUrl, contentDetail and
 * the two hooks.
 */
package com.taobao.avplayer.playercontrol.hiv;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.IDWVideoLifecycleListener2;
import com.taobao.avplayer.common.IDWCloseViewClickListener;
import com.taobao.avplayer.common.IDWHookVideoBackButtonListener;
import com.taobao.avplayer.utils.DisplayUtils;
import com.taobao.avplayer.interactivelifecycle.hiv.request.ContentDetailData;
import com.taobao.avsdk.resources.ResourceIds;

import java.util.ArrayList;

public class HivTopBarController implements IDWVideoLifecycleListener2 {
    private ViewGroup topBarView;
    private ImageView mBackButton;
    private ImageView closeButton;
    private TextView userNickView;
    private FrameLayout interactiveContainer;
    /**
     * Set only by setCloseButtonHidden; once true, setCloseButtonHidden does nothing and
     * updateCloseButton(false) returns early, until updateCloseButton(true) clears it.
     */
    private boolean closeButtonHidden = false;
    DWContext dwContext;
    ContentDetailData contentDetail;
    private View shopEntryView;
    private RelativeLayout buttonGroupContainer;
    private TextView shopTextView;
    private ImageView shareButton;
    private String mUserName;
    /**
     * Set from shop info in bindContentDetail; ShopClickListener opens it, and
     * updateInteractiveVisibility checks it together with mUserName to decide whether the
     * container has anything to show.
     */
    String shopUrl;
    IDWCloseViewClickListener closeViewClickListener;
    /**
     * A true result from hook() stops the default back handling in BackButtonListener.
     */
    IDWHookVideoBackButtonListener backButtonHook;
    private MenuWindow menuWindow;
    /**
     * The menu window's layout once it is attached to topBarView; it starts INVISIBLE and the
     * share button reveals it.
     */
    View menuView;
    /**
     * mShowInteractive is the caller's switch from updateInteractiveVisibility, while
     * interactiveVisible below is set by showInteractiveContainer and hideInteractiveContainer.
     */
    private boolean mShowInteractive = true;
    private boolean interactiveVisible = true;

    /**
     * Inflates without a parent, so the caller places getView() in its own hierarchy;
     * bindContentDetail depends on the interactiveContainer found here.
     */
    private void init() {
        topBarView = (ViewGroup) LayoutInflater.from(dwContext.getActivity()).inflate(ResourceIds.layout.tbavsdk_hiv_video_top_controller, null, false);
        mBackButton = (ImageView) topBarView.findViewById(ResourceIds.id.dw_controller_back_bt);
        mBackButton.setOnClickListener(new BackButtonListener(this));
        closeButton = (ImageView) topBarView.findViewById(ResourceIds.id.video_controller_close);
        closeButton.setOnClickListener(new CloseButtonListener(this));
        interactiveContainer = (FrameLayout) topBarView.findViewById(ResourceIds.id.dw_event_view_container);
    }

    public HivTopBarController(DWContext dwContext) {
        this.dwContext = dwContext;
        init();
    }

    public void setCloseViewClickListener(IDWCloseViewClickListener listener) {
        closeViewClickListener = listener;
    }

    /**
     * The flag is recorded even when the container cannot be shown yet, so a later
     * bindContentDetail or updateInteractiveVisibility(true) picks it up.
     */
    public void showInteractiveContainer() {
        interactiveVisible = true;
        if (interactiveContainer != null && mShowInteractive) {
            interactiveContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideInteractiveContainer() {
        interactiveVisible = false;
        if (interactiveContainer != null) {
            interactiveContainer.setVisibility(View.GONE);
        }
    }

    public void onVideoAttach() {

    }

    public void onVideoDetach() {

    }

    @Override
    public void onVideoClose() {

    }

    /**
     * Closes the menu when playback completes; dismiss only makes the menu INVISIBLE. Any failure
     * is logged through the context's tlog adapter rather than thrown.
     */
    @Override
    public void onVideoComplete() {
        if (menuWindow != null) {
            try {
                menuWindow.dismiss();
            } catch (Throwable e) {
                this.dwContext.mTlogAdapter.logError(e.toString());
            }
        }
    }

    @Override
    public void onVideoError(Object player, int what, int extra) {

    }

    @Override
    public void onVideoInfo(Object player, long what, long extra, long ext, Object obj) {

    }

    @Override
    public void onVideoPause(boolean fromUser) {

    }

    @Override
    public void onVideoPlay() {

    }

    @Override
    public void onVideoPrepared(Object player) {

    }

    @Override
    public void onVideoProgressChanged(int currentPosition, int bufferPercent, int total) {
        // Caches the latest position and total duration from progress callbacks in the two fields
        // declared below.
        mCurrentPosition = currentPosition;
        duration = total;
    }

    @Override
    public void onVideoScreenChanged(DWVideoScreenType screenType) {

    }

    @Override
    public void onVideoSeekTo(int position) {

    }

    @Override
    public void onVideoStart() {

    }

    int mCurrentPosition;
    int duration;

    /**
     * Null data is ignored and leaves the earlier binding in place. Each call clears the container
     * and inflates a fresh layout into it, but the menu window is built only on the first call and
     * keeps the content detail it was given then.
     */
    public void bindContentDetail(ContentDetailData data) {
        if (data == null) {
            return;
        }
        contentDetail = data;
        interactiveContainer.removeAllViews();
        View view = LayoutInflater.from(dwContext.getActivity()).inflate(ResourceIds.layout.dw_hiv_player_control_top_bar_full_screen, interactiveContainer);
        buttonGroupContainer =
            (RelativeLayout) view.findViewById(ResourceIds.id.rl_player_control_top_bar_btn_group_container);
        shopTextView = (TextView) buttonGroupContainer.findViewById(ResourceIds.id.tv_player_control_top_bar_enter_shop);
        userNickView = (TextView) buttonGroupContainer.findViewById(ResourceIds.id.tv_player_control_top_bar_user_nick);

        shopEntryView = view.findViewById(ResourceIds.id.ll_player_control_top_bar_enter_shop);
        shareButton = (ImageView) view.findViewById(ResourceIds.id.img_player_control_video_ext_data_share);
        shareButton.setOnClickListener(new MenuToggleListener());
        // Applies the two visibility flags, which may have been recorded before any content
        // arrived.
        interactiveContainer.setVisibility(mShowInteractive && interactiveVisible ? View.VISIBLE : View.GONE);

        // Name precedence: the talent nick is taken first, but a shop with a non-empty URL
        // replaces it with the shop title; if neither applies, mUserName and shopUrl keep their
        // values from an earlier bind, or stay null.
        if (data.talentInfo != null && !TextUtils.isEmpty(data.talentInfo.nick)) {
            mUserName = data.talentInfo.nick;
        }

        if (data.shopInfo != null && !TextUtils.isEmpty(data.shopInfo.shopUrl)) {
            mUserName = data.shopInfo.shopTitle;
            shopUrl = data.shopInfo.shopUrl;
            shopTextView.setOnClickListener(new ShopClickListener(this, data));
            shopEntryView.setVisibility(View.VISIBLE);
        }

        userNickView.setText(mUserName);
        if (menuWindow == null) {
            menuWindow = new MenuWindow(dwContext.getActivity(), dwContext);
            menuWindow.setContentDetail(contentDetail);
            ArrayList<Integer> menuItems = new ArrayList<>();
            // In MenuWindow.populateItems, 1001 builds the share row and 1002 the report row, in
            // this order.
            menuItems.add(1001);// Share
            menuItems.add(1002);
            menuWindow.populateItems(menuItems);
            menuWindow.setMenuItemCallback(new MenuItemListener(this));
        }
        menuView = menuWindow.getView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        // Right-aligned, 30dp below the top of the bar.
        params.setMargins(0, DisplayUtils.dip2px(dwContext.getActivity(), 30f), 0, 0);
        // A view can have only one parent, so on a repeated bind the menu view is removed from its
        // old parent first; otherwise addView would throw.
        if (menuView.getParent() instanceof ViewGroup) {
            ((ViewGroup) menuView.getParent()).removeView(menuView);
        }
        topBarView.addView(menuWindow.getView(), params);
        // Starts hidden; MenuToggleListener makes it visible.
        menuView.setVisibility(View.INVISIBLE);
    }

    /**
     * Share button handler: it reveals the menu and shows the report row only when ReportGate
     * allows it for the current screen type, using the context's normal and full-screen report
     * flags and its orange string.
     */
    private class MenuToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (menuView != null) {
                menuView.setVisibility(View.VISIBLE);
                if (ReportGate.isEnabledForScreen(HivTopBarController.this.dwContext, HivTopBarController.this.dwContext.getReportShown(), HivTopBarController.this.dwContext.getReportFullScreenShown(), HivTopBarController.this.dwContext.getOrangeReportShown())) {
                    menuWindow.showReportItem();
                } else {
                    menuWindow.hideReportItem();
                }
            }
        }
    }

    /**
     * Any open menu is closed first. When visible is true and interactiveVisible is still set, the
     * container shows only if there is a shop URL or user name to display. For example, with
     * shopUrl null and mUserName "abc" it becomes VISIBLE; in every other case it is GONE.
     */
    public void updateInteractiveVisibility(boolean visible) {
        if (menuView != null && menuView.getVisibility() == View.VISIBLE) {
            menuView.setVisibility(View.GONE);
        }
        this.mShowInteractive = visible;
        if (visible && mShowInteractive && interactiveVisible) {
            if (!TextUtils.isEmpty(shopUrl) || !TextUtils.isEmpty(mUserName)) {
                interactiveContainer.setVisibility(View.VISIBLE);
            } else {
                interactiveContainer.setVisibility(View.GONE);
            }
        } else {
            interactiveContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing once the flag is true. Otherwise the button is made INVISIBLE whatever the
     * argument, and the argument is stored as the flag.
     */
    public void setCloseButtonHidden(boolean hidden) {
        if (closeButtonHidden) {
            return;
        }
        if (closeButton != null && closeButton.getVisibility() != View.INVISIBLE) {
            closeButton.setVisibility(View.INVISIBLE);
        }
        closeButtonHidden = hidden;
    }

    /**
     * Passing true gets past the hidden flag and clears it, while passing false returns early when
     * the button is missing or the flag is set. The button is made visible only in NORMAL screen
     * type; in other types the flag is still cleared.
     */
    public void updateCloseButton(boolean hidden) {
        if ((closeButton == null || closeButtonHidden) && !hidden) {
            return;
        }
        closeButtonHidden = false;
        if (dwContext.screenType() != DWVideoScreenType.NORMAL) {
            return;
        }
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike show/hideInteractiveContainer, this changes only the view and leaves
     * interactiveVisible untouched, so showing still needs both flags to be true.
     */
    public void setInteractiveVisible(boolean visible) {
        if (visible) {
            if (interactiveContainer != null && interactiveVisible && mShowInteractive) {
                this.interactiveContainer.setVisibility(View.VISIBLE);
            }
        } else {
            this.interactiveContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The back button appears with the notify-bar background in a non-NORMAL screen type while the
     * video state is 4 or 3, or whenever the call comes from a notification. Otherwise the button
     * is removed and the bar background is set to transparent (color 0).
     */
    public void updateBackButton(boolean fromNotification) {
        boolean showBackButton = false;
        // Full screen while the video is in state 4 or 3
        if (dwContext.screenType() != DWVideoScreenType.NORMAL
            && (dwContext.getVideo().getVideoState() == 4
            || dwContext.getVideo().getVideoState() == 3)) {
            showBackButton = true;
        }

        if (fromNotification) {
            showBackButton = true;
        }

        if (showBackButton) {
            mBackButton.setVisibility(View.VISIBLE);
            topBarView.setBackgroundResource(ResourceIds.drawable.dw_notify_bar_bg);
        } else {
            mBackButton.setVisibility(View.GONE);
            topBarView.setBackgroundColor(0);
        }
    }

    /**
     * Has effect only after bindContentDetail, because userNickView is found in the bound layout;
     * earlier calls are ignored.
     */
    public void setNickMaxEms(int length) {
        if (userNickView != null) {
            userNickView.setMaxEms(length);
        }
    }

    public View getView() {
        return topBarView;
    }

    /**
     * Shows or hides the whole bar, separate from the interactive container flags.
     */
    public void hide() {
        topBarView.setVisibility(View.GONE);
    }

    public void show() {
        topBarView.setVisibility(View.VISIBLE);
    }
}
