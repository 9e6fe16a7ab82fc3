/*
 * Builds, in code, a horizontal row of two tappable cards: a fixed-size start-creating card on the
 * left and a gradient template-cut card filling the rest of the row. The constructor runs initView
 * once, which builds the left card first and then the right one, so the order of the addView calls
 * fixes their left-to-right placement. Tapping the left card checks the login session and either
 * opens media choosing or starts login. Tapping the right card asks the given ITabChangeAction to
 * switch to the UGC template-cut tab, passing an empty string.
 */
package com.taobao.tixel.magicwand.business.main.home.item.head;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.core.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.main.TabIndicator;
import com.taobao.tixel.magicwand.business.main.delegate.ITabChangeAction;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper;
import com.taobao.tixel.magicwand.common.utils.LoginUtil;
import com.taobao.tixel.util.ui.DensityUtil;
import com.taobao.tixel.util.ui.DrawableBgUtil;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

/**
 * 个人Ugc切视频和专题cut
 */

public class UgcHeaderItemView extends LinearLayout {

    /**
     * The card width is 220/360 of the screen width and is computed once, when the class loads;
     * for example, a screen width of 720 gives 440.
     */
    public static final int VIDEO_ITEM_WIDTH = DensityUtil.getScreenWidth() * 220 / 360;
    /**
     * The height keeps a 220:120 ratio to the width, so a width of 440 gives 240.
     */
    public static final int VIDEO_ITEM_HEIGHT = VIDEO_ITEM_WIDTH * 120 / 220;

    public UgcHeaderItemView(final Context context,
                             ITabChangeAction callBack) {
        super(context);
        initView(callBack);
    }

    /**
     * The start card must be added before the template card, because a LinearLayout places its
     * children in the order they are added.
     */
    public final void initView(ITabChangeAction callBack) {
        this.setOrientation(HORIZONTAL);
        initStartMakeEntry();
        initTemplateCutEntry(callBack);
    }

    public final void initStartMakeEntry() {
        FrameLayout container = initStartMakeContainer();
        initStartMakeBg(container);
        initIconAndHint(container);
    }

    public final void initTemplateCutEntry(ITabChangeAction callBack) {
        FrameLayout container = initTemplateCutContainer();
        initTemplateHint(container);
        // callBack is used only inside this listener, so a null callBack fails when the card is
        // tapped, not during construction.
        container.setOnClickListener((v -> {
            callBack.naviTab(TabIndicator.TEMPLATE_CUT_TAB_INDEX_UGC,"");
        }));
    }

    /**
     * 开始创作
     */
    public final FrameLayout initStartMakeContainer() {
        FrameLayout container = new FrameLayout(getContext());
        LayoutParams lp = new LayoutParams(
                VIDEO_ITEM_WIDTH,
                VIDEO_ITEM_HEIGHT);
        // Only a left margin is set here; the template card's own left margin makes the gap
        // between the two cards.
        lp.leftMargin = UIConst.dp8;
        this.addView(container,lp);
        // The session is checked on each tap: with a valid session the tap opens media choosing,
        // and without one it starts login instead.
        container.setOnClickListener(v -> {
            if (Login.checkSessionValid()){
                NavigateHelper.toChooseMedia(getContext());
            } else {
                Login.login(true, LoginUtil.createLoginExtra(0));
            }
        });
        return container;
    }

    public final void initStartMakeBg(FrameLayout container){
        RoundedImageView bg = new RoundedImageView(getContext());
        bg.setCornerRadius(UIConst.dp4);
        bg.setImageResource(R.drawable.ugc_header_bg);
        // -1 and -1 mean MATCH_PARENT, so the rounded background image fills the whole card.
        container.addView(bg,-1,-1);
    }

    public final void initIconAndHint(FrameLayout container){
        LinearLayout contentContainer = new LinearLayout(getContext());
        contentContainer.setOrientation(VERTICAL);
        // -2 means WRAP_CONTENT, and the icon-and-text column is centered in the card.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2,-2);
        lp.gravity = Gravity.CENTER;
        container.addView(contentContainer,lp);
        initStartMakeIcon(contentContainer);
        initStartMakeHintText(contentContainer);
    }

    public final void initStartMakeIcon(LinearLayout container){
        FrameLayout iconBg = new FrameLayout(getContext());
        // The 68dp background frame holds a 45dp cut icon centered inside it.
        iconBg.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ugc_head_cut_icon_bg,null));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UIConst.dp68,UIConst.dp68);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(iconBg, lp);
        ImageView cutIcon = new ImageView(getContext());
        cutIcon.setImageResource(R.drawable.icon_basic_cut_white);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
                UIConst.dp45,
                UIConst.dp45);
        lp1.gravity = Gravity.CENTER;
        iconBg.addView(cutIcon,lp1);
    }

    public final void initStartMakeHintText(LinearLayout container){
        TextView hintText = new TextView(getContext());
        hintText.setText(R.string.click_start_cut);
        // The float overload of setTextSize takes sp units.
        hintText.setTextSize(16f);
        hintText.setTextColor(Color.WHITE);
        hintText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2,-2);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = UIConst.dp12;
        container.addView(hintText,lp);
    }

    /**
     * 模板切
     */
    public final FrameLayout initTemplateCutContainer() {
        FrameLayout container = new FrameLayout(getContext());
        // Two-color background with 4dp corners, the same radius as the left card's image.
        container.setBackground(DrawableBgUtil.getFullRectBg(new int[]{UIConst.color_F662AE,UIConst.color_FF3030},UIConst.dp4));
        // A MATCH_PARENT width with no weight in a horizontal LinearLayout takes the space the
        // fixed-width card leaves, minus 8dp margins on each side.
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.leftMargin = lp.rightMargin = UIConst.dp8;
        this.addView(container,lp);
        return container;
    }

    public final void initTemplateHint(FrameLayout container){
        TextView hintText = new TextView(getContext());
        hintText.setText(R.string.cut_for_you);
        hintText.setTextSize(16f);
        hintText.setTextColor(Color.WHITE);
        Drawable templateCutIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_template_cut_white,null);
        // setCompoundDrawables draws nothing without bounds; setting them to the intrinsic size
        // draws the icon at its natural size.
        templateCutIcon.setBounds(0,0,templateCutIcon.getIntrinsicWidth(),templateCutIcon.getIntrinsicHeight());
        // Puts the icon in the top slot, so it sits above the text.
        hintText.setCompoundDrawables(null,templateCutIcon,null,null);
        hintText.setCompoundDrawablePadding(UIConst.dp10);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2,-2);
        lp.gravity = Gravity.CENTER;
        container.addView(hintText,lp);
    }
}
