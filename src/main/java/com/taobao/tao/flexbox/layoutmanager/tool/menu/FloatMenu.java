/*
 * Pops up a window near the ball that holds a column of menu item labels and an icon. At attach
 * time the host supplies the ball point and the icon size; the window is placed from them and the
 * item column is shown. Taps on the menu window, cancels, outside touches, the icon and the back
 * key all close it, the last one through the host. Items are added as text views with their own
 * click listeners and can be cleared.
 */
package com.taobao.tao.flexbox.layoutmanager.tool.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tao.flexbox.layoutmanager.ResourceIds;
import com.taobao.tao.flexbox.layoutmanager.tool.FloatHost;
import com.taobao.tao.flexbox.layoutmanager.tool.FloatWindowParams;

public class FloatMenu extends FrameLayout {

    private WindowManager.LayoutParams mLayoutParams;

    private FloatMenuCfg config;

    private int iconSize;

    private int mItemSize;
    private int mSize;
    private ImageView mIconView;

    MenuLayout menuLayout;
    private boolean attached = false;
    /**
     * Always true here; it is passed to FloatWindowParams.createParams and gates the back-key
     * listener.
     */
    private boolean keyEnabled = true;

    FloatHost host;

    public FloatMenu(Context context, FloatHost host, FloatMenuCfg floatMenuCfg) {
        super(context);
        this.host = host;
        // With no config nothing is built: no window parameters, item column or icon. addMenuItem
        // then does nothing.
        if (floatMenuCfg == null) {
            return;
        }
        config = floatMenuCfg;
        mItemSize = config.mItemSize;
        mSize = config.mSize;
        init(context);
        menuLayout.setChildSize(mItemSize);
    }

    private void initLayoutParams(Context context) {
        mLayoutParams = FloatWindowParams.createParams(context, keyEnabled);
    }

    private void initMenuLayout(Context context) {
        menuLayout = new MenuLayout(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mSize, mSize);
        addView(menuLayout, lp);
        menuLayout.setVisibility(View.INVISIBLE);
    }

    private void initIconView(Context context) {
        mIconView = new ImageView(context);
        LayoutParams lp = new LayoutParams(iconSize, iconSize);
        addView(mIconView, lp);
    }

    /**
     * Order matters: the window parameters must exist before their size is set, and menuLayout is
     * added before the icon so the icon draws above it.
     */
    private void init(Context context) {
        initLayoutParams(context);
        mLayoutParams.width = mLayoutParams.height = mSize;
        initMenuLayout(context);
        initIconView(context);
        mIconView.setOnClickListener(new MenuClickListener(this));
        if (keyEnabled) {
            setOnKeyListener(new MenuKeyListener(this));
            // Focus in touch mode lets the view receive the back key through the key listener.
            setFocusableInTouchMode(true);
        }
    }

    /**
     * The icon size is read from the host on each attach, since iconSize was 0 when the icon was
     * first added. Example: ballY 900 and mSize 600 give y 600, which shifts the window up by half
     * its size. setLayoutPosition ignores x and y.
     */
    public void attachToWindow(WindowManager windowManager) {
        if (!attached) {
            iconSize = host.getIconSize();
            mIconView.getLayoutParams().width = iconSize;
            mIconView.getLayoutParams().height = iconSize;
            mLayoutParams.x = host.ballX;
            mLayoutParams.y = host.ballY - mSize / 2;
            menuLayout.setLayoutPosition(mLayoutParams.x, mLayoutParams.y);
            menuLayout.setVisibility(View.VISIBLE);
            windowManager.addView(this, mLayoutParams);
            attached = true;
        }
    }

    public void dismiss() {
        detachFromWindow(host.getWindowManager());
    }

    public void clearMenuItems() {
        menuLayout.removeAllViews();
    }

    /**
     * The item column is hidden before removal; attachToWindow makes it visible again.
     */
    public void detachFromWindow(WindowManager windowManager) {
        if (attached) {
            menuLayout.setVisibility(View.GONE);
            if (getContext() instanceof Activity) {
                windowManager.removeViewImmediate(this);
            } else {
                windowManager.removeView(this);
            }
            attached = false;
        }
    }


    /**
     * Each item reuses the ball's background and text style; its click goes to
     * MenuItemClickListener with this menu and the item.
     */
    public void addMenuItem(MenuItem2 item) {
        if (config == null) {
            return;
        }
        TextView view = new TextView(getContext());
        view.setBackgroundDrawable(getContext().getResources().getDrawable(ResourceIds.DrawableRes2.tnode_tool_menuitem));
        view.setText(item.title);
        view.setTextSize(13);
        view.setSingleLine(true);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        menuLayout.addView(view);
        view.setOnClickListener(new MenuItemClickListener(this, item));
    }

    public int getSize() {
        return mSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int rawx = (int) event.getRawX();
        int rawy = (int) event.getRawY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                dismiss();
                break;
            case MotionEvent.ACTION_CANCEL:
                dismiss();
                break;
            case MotionEvent.ACTION_OUTSIDE:
                dismiss();
                break;
            default:
                break;
        }
        super.onTouchEvent(event);
        return true;
    }


}
