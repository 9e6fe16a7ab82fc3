/*
 * Builds the home header's cut entry: a background image with side margins and, over it, a centred
 * column of a round icon badge above a single-line hint. Tapping anywhere on the entry opens media
 * selection when the login session is valid, and starts login otherwise. FrameLayout draws later
 * children on top, so the background is added first and the column is drawn over it.
 */
package com.taobao.tixel.magicwand.business.main.cut.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper;
import com.taobao.tixel.magicwand.common.utils.LoginUtil;
import com.taobao.tixel.util.ui.DrawableBgUtil;

public class HeaderCutEntry extends FrameLayout {
    public HeaderCutEntry(Context context) {
        super(context);
        initView();
    }

    public final void initView(){
        initBgImage();
        LinearLayout container = initIconAndHintContainer();
        initCutIcon(container);
        initHint(container);
        // The listener is on the whole frame, so taps on the image, icon or hint all land here.
        setOnClickListener(v -> {
            if(Login.checkSessionValid()) {
                NavigateHelper.toChooseMedia(getContext());
            }
            else {
                // Without a valid session, login is started instead of navigation.
                Login.login(true, LoginUtil.createLoginExtra(0));
            }
        });
    }

    public final void initBgImage(){
        ImageView image = new ImageView(getContext());
        image.setImageResource(R.drawable.basic_edit_bg);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        param.leftMargin = param.rightMargin = UIConst.dp12;
        addView(image,param);
    }

    public final LinearLayout initIconAndHintContainer(){
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;
        addView(container,param);
        return container;
    }


    public final void initCutIcon(LinearLayout container){
        FrameLayout iconBg = new FrameLayout(getContext());
        // The corner radius dp34 is half of the dp68 badge size, so the square background draws as
        // a circle.
        iconBg.setBackground(DrawableBgUtil.getFullRectBg(UIConst.percent_50_black,UIConst.dp34));
        LinearLayout.LayoutParams iconBgParam = new LinearLayout.LayoutParams(UIConst.dp68,UIConst.dp68);
        iconBgParam.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(iconBg,iconBgParam);

        ImageView icon = new ImageView(getContext());
        icon.setImageResource(R.drawable.icon_basic_cut);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // These are FrameLayout params because the parent is iconBg; CENTER places the dp45 icon
        // in the middle of the dp68 badge.
        LayoutParams iconParam = new LayoutParams(UIConst.dp45,UIConst.dp45);
        iconParam.gravity = Gravity.CENTER;
        iconBg.addView(icon,iconParam);
    }


    public final void initHint(LinearLayout container){
        TextView hintTv = new TextView(getContext());
        hintTv.setText(R.string.cut_video);
        hintTv.setSingleLine();
        hintTv.setTextSize(14);
        hintTv.setTextColor(UIConst.color_FC484E);
        hintTv.setGravity(Gravity.CENTER_HORIZONTAL);
        // A MATCH_PARENT width with CENTER_HORIZONTAL text gravity centres the text under the icon
        // across the column's full width.
        LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        param.topMargin = UIConst.dp12;
        container.addView(hintTv,param);
    }
}
