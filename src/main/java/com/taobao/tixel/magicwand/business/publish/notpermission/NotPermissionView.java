/*
 * Builds the no-permission screen in code as a FrameLayout. It has a title bar at the top, a
 * centred vertical column with a heading, a description and a remotely loaded image, and a bottom
 * row of two equal-width buttons. Cancel finishes the hosting Activity itself, while switch-login
 * hands off to the callback. Both paths need the view's context to be an Activity.
 */
package com.taobao.tixel.magicwand.business.publish.notpermission;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.CommonTitleView;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.ui.DrawableBgUtil;

class NotPermissionView extends FrameLayout {

    public NotPermissionView(Context context, OnNotPermissionCallback callback) {
        super(context);
        initView(callback);
    }

    private void initView(OnNotPermissionCallback callback) {
        // Children are added to the frame in this order, so where they overlap, later ones draw
        // above earlier ones.
        initTitleView();
        LinearLayout container = initContainerView();
        initTitleView(container);
        initDescView(container);
        initIconView(container);
        initBottomView(callback);
    }

    private void initTitleView() {
        CommonTitleView titleView = new CommonTitleView(getContext());
        // There is full width at a fixed height and no gravity set, so the frame places the title
        // bar at its top-left.
        addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIConst.common_title_height));
    }

    private LinearLayout initContainerView() {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // setGravity centres the column's children inside it, while params.gravity below centres
        // the column itself within the frame.
        container.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(container, params);
        return container;
    }

    private void initTitleView(LinearLayout container) {
        TextView titleView = ViewFactory.createTextView(getContext(), Color.WHITE, 20);
        titleView.setText(R.string.not_publish_permission_title);
        titleView.setGravity(Gravity.CENTER);
        // The unqualified LayoutParams here is FrameLayout's, but the container is a LinearLayout,
        // so it converts them and keeps only the size and margins.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = UIConst.dp10;
        container.addView(titleView, params);
    }

    private void initDescView(LinearLayout container) {
        TextView descView = ViewFactory.createTextView(getContext(), UIConst.color_999999, 16);
        descView.setText(R.string.not_publish_permission_desc);
        descView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = UIConst.dp10;
        params.bottomMargin = UIConst.dp15;
        container.addView(descView, params);
    }

    private void initIconView(LinearLayout container) {
        ImageView iconView = new ImageView(getContext());
        // Glide loads the image asynchronously into the view. The view is added with default
        // parameters, so it takes its size from the loaded image.
        Glide.with(iconView)
                .load("https://img.alicdn.com/imgextra/i1/O1CN01AI25FB24ckIUpcw9C_!!6000000007412-2-tps-1974-2055.png")
                .into(iconView);
        container.addView(iconView);
    }

    private void initBottomView(OnNotPermissionCallback callback) {
        LinearLayout bottomView = new LinearLayout(getContext());
        // The row is 50dp high, inset 25dp from each side and 40dp from the bottom, and pinned to
        // the bottom centre of the frame.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, UIConst.dp50);
        params.leftMargin = params.rightMargin = UIConst.dp25;
        params.bottomMargin = UIConst.dp40;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(bottomView, params);

        //左边按钮
        TextView view = new TextView(getContext());
        view.setBackground(DrawableBgUtil.getFullRectBg(UIConst.color_262626, UIConst.dp45));
        view.setText(R.string.cancel);
        view.setTextSize(16);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        // Cancel finishes the Activity directly, without going through the callback.
        view.setOnClickListener(v -> ((Activity) getContext()).finish());
        // Width 0 with weight 1 on both buttons shares out the row width left after the 25dp gap.
        // For a row W wide, each button gets (W - dp25) / 2.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, UIConst.dp50);
        params1.weight = 1;
        bottomView.addView(view, params1);

        //右边按钮
        TextView switchLoginBtn = new TextView(getContext());
        switchLoginBtn.setBackground(DrawableBgUtil.getFullRectBg(UIConst.color_FA393F, UIConst.dp45));
        switchLoginBtn.setText(R.string.switch_login);
        switchLoginBtn.setTextSize(16);
        switchLoginBtn.setTextColor(Color.WHITE);
        switchLoginBtn.setGravity(Gravity.CENTER);
        // Only this button reaches the callback, which the presenter handles by switching login.
        switchLoginBtn.setOnClickListener(v -> callback.onSwitchLoginClick());
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, UIConst.dp50);
        params2.leftMargin = UIConst.dp25;
        params2.weight = 1;
        bottomView.addView(switchLoginBtn, params2);
    }

    public interface OnNotPermissionCallback {
        void onSwitchLoginClick();
    }
}
