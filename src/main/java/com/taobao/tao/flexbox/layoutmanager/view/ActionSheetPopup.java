/*
 * Builds and shows a bottom action sheet inside a full-screen PopupWindow: an optional title, one
 * button per menu entry and a cancel button, stacked over a translucent backdrop. The constructor
 * builds the view tree first and then wraps it in the window; show() places the window at the
 * bottom of the parent view and slides the menu up. The helper listeners share its package-private
 * fields. Item taps and cancel taps call hide(), which clears notifyCancelOnDismiss before
 * dismissing. Any other dismissal leaves the flag set, so the dismiss listener clicks the button
 * at cancelIndex.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;

public class ActionSheetPopup {
    private View mView;
    /**
     * Vertical column of buttons; the outside-touch listener reads its top edge and the dismiss
     * listener reads its cancel child.
     */
    LinearLayout menuLayout;
    private PopupWindow mPopupWindow;
    private Context mContext;
    /**
     * Receives taps on menu items; each tapped Button carries its menu text as its tag.
     */
    View.OnClickListener mClickListener;
    private FrameLayout containerLayout;
    private Animation mAnimation;
    boolean notifyCancelOnDismiss = true; // 是否需要在消失回调时触发取消回调，当点击item时 不触发
    /**
     * Overwritten twice during construction; the value that counts is the one buildMenu stores,
     * the child count minus one.
     */
    int cancelIndex = 4;// 返回键 索引
    View.OnClickListener cancelCallback;
    /**
     * Created in field initializers so they already exist when buildMenu, called from the
     * constructor, attaches them to the buttons.
     */
    private View.OnClickListener onClickListener = new ActionSheetItemClickListener(this);
    View.OnClickListener cancelClickListener = new ActionSheetCancelListener(this);

    public ActionSheetPopup(Context context, View parentView, String title, String[] menus,
                            View.OnClickListener clickListener,
                            android.view.View.OnClickListener cancelListener) {
        this.mContext = context;
        this.mView = parentView;
        this.mClickListener = clickListener;
        this.cancelCallback = cancelListener;
        // Throws NullPointerException when menus is null; buildMenu later replaces this value with
        // the cancel button's real child index.
        cancelIndex = menus.length;

        // Must run before initPopup, which installs containerLayout as the window content.
        buildMenu(title, menus, clickListener, cancelListener);

        initPopup();
        // 设置动画
        mAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // The translate starts with the menu shifted down by its own height (Y factor 1.0 relative
        // to self) and ends at 0, over 250 ms.
        mAnimation.setDuration(250);
    }

    /**
     * Below API 14, wraps the popup's scroll listener so that it only runs while the anchor is still set.
     */
    private void fixAnchorScroll(PopupWindow window) {
        if (Build.VERSION.SDK_INT >= 14) { // 可以不处理
        } else {
            try {
                // Reads the private mAnchor and mOnScrollChangedListener fields by reflection; any
                // failure, such as a missing field, is printed and the window keeps its own
                // listener.
                Field declaredField = PopupWindow.class.getDeclaredField("mAnchor");
                declaredField.setAccessible(true);
                Field field2 = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
                field2.setAccessible(true);
                ViewTreeObserver.OnScrollChangedListener listener = (ViewTreeObserver.OnScrollChangedListener) field2.get(window);
                // The wrapper gets the anchor Field so it can check the anchor on each scroll, and
                // the original listener so it can forward to it.
                field2.set(window, new PopupScrollListenerWrapper(this, declaredField, window, listener));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * container --> menuLayout --> [title|menu buttons|cancelBtn]
     */

    private void buildMenu(String title, String[] menus, android.view.View.OnClickListener clickListener,
                           android.view.View.OnClickListener cancelListener) {
        // The container fills the window, so touches above the menu land on it.
        containerLayout = new FrameLayout(mContext);
        containerLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        menuLayout = new LinearLayout(mContext);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom gravity pins the wrap-content menu to the bottom edge of the window.
        params.gravity = Gravity.BOTTOM;
        menuLayout.setLayoutParams(params);
        menuLayout.setBackgroundColor(Color.GRAY);
        LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title is a Button with no click listener, followed by a separator, so it adds two
        // children ahead of the menu items.
        if (!TextUtils.isEmpty(title)) {
            Button cloneBtn = new Button(mContext);
            cloneBtn.setText(title);
            cloneBtn.setBackgroundColor(Color.WHITE);
            cloneBtn.setTextColor(Color.parseColor("#999999"));
            cloneBtn.setLayoutParams(btnLayoutParams);
            menuLayout.addView(cloneBtn);

            TextView placeView = new TextView(mContext);
            placeView.setBackgroundColor(Color.parseColor("#f4f4f4"));
            // setHeight takes pixels, so each separator is a 2-pixel line.
            placeView.setHeight(2);
            menuLayout.addView(placeView);
        }

        // Each entry adds a button plus a separator; with a title and three menus the children are
        // title, separator and six item children, so the cancel button lands at index 8.
        if (menus != null) {
            for (String menu : menus) {
                Button menuBtn = new Button(mContext);
                menuBtn.setText(menu);
                // The tag holds the menu text so the click listener can identify the item from the
                // view alone.
                menuBtn.setTag(menu);
                menuBtn.setBackgroundColor(Color.WHITE);
                menuBtn.setTextColor(Color.parseColor("#666666"));
                menuBtn.setLayoutParams(btnLayoutParams);
                menuBtn.setOnClickListener(onClickListener);
                menuLayout.addView(menuBtn);

                TextView placeView = new TextView(mContext);
                placeView.setBackgroundColor(Color.parseColor("#f4f4f4"));
                placeView.setHeight(2);
                menuLayout.addView(placeView);
            }
        }

        Button cancelBtn = new Button(mContext);
        cancelBtn.setText("取消");
        cancelBtn.setBackgroundColor(Color.WHITE);
        cancelBtn.setTextColor(Color.parseColor("#999999"));
        LinearLayout.LayoutParams cancelBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelBtn.setLayoutParams(cancelBtnParams);
        menuLayout.addView(cancelBtn);
        // the cancel button is the last child, clicked when the popup is dismissed without hide()
        cancelIndex = menuLayout.getChildCount() - 1;
        containerLayout.addView(menuLayout);
        // The cancel button goes through cancelClickListener, the same listener that outside taps
        // invoke.
        cancelBtn.setOnClickListener(cancelClickListener);
        // Outside taps are caught on the container, since the menu column covers only the bottom
        // of the window.
        containerLayout.setOnTouchListener(new ActionSheetOutsideTouchListener(this));
    }

    private void initPopup() {
        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setContentView(containerLayout);
        // A full-size window lets the translucent background dim the whole screen behind the
        // sheet.
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable with a background drawable lets the window handle the back key and
        // dismiss itself; that dismissal reaches the dismiss listener with the flag still set.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // 0x7f000000 is black at about half opacity.
        ColorDrawable backgroundDrawable = new ColorDrawable(0x7f000000);
        mPopupWindow.setBackgroundDrawable(backgroundDrawable);
        // Must run after the window exists, because it replaces the window's own scroll listener.
        fixAnchorScroll(mPopupWindow);
        // Installed last; every later dismissal, from hide() or not, passes through it.
        mPopupWindow.setOnDismissListener(new ActionSheetDismissListener(this));
    }

    public void hide() {
        // Cleared before dismissing so the dismiss listener skips the cancel click.
        notifyCancelOnDismiss = false;
        mPopupWindow.dismiss();
    }

    public void show() {
        try {
            // Any exception from showing or animating is printed and swallowed.
            mPopupWindow.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            menuLayout.startAnimation(mAnimation);
            mPopupWindow.update();
        } catch (Exception t) {
            t.printStackTrace();
        }

    }
}
