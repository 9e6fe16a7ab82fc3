/*
 * Title bar that inflates a layout with a back icon, a title area and a right area, then fills it
 * from styled attributes. The style value picks a color scheme, which applyStyle gives to each
 * action as it is created. Every action is also kept in mActions, so setActionTextColor can
 * recolor them all later. The constructor adds the title text, adds the back action unless it is
 * turned off, can pad the top for the status bar, and falls back to the default content background
 * color.
 */
package com.taobao.qui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.QuiResources;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import java.util.ArrayList;

public class CoNewTitleBar extends LinearLayout {

    /**
     * 标题栏上的图标链接
     */
    public interface TitleBarAction {
        void setColors(int textColor, int subTextColor);

        View getView();
    }

    public static class TitleTextAction implements TitleBarAction {
        private TextView mTextView;

        public TitleTextAction(Context ctx) {
            mTextView = new TextView(ctx);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
            // Inside this LinearLayout subclass, LayoutParams resolves to
            // LinearLayout.LayoutParams, which is why gravity can be set on it.
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = ImageBridge.dp2px(ctx, 6);
            lp.gravity = Gravity.CENTER_VERTICAL;

            mTextView.setLayoutParams(lp);
            ImageBridge.boldText(mTextView);
        }

        /**
         * Only the main color is applied; the title text ignores subTextColor.
         */
        @Override public void setColors(int textColor, int subTextColor) {
            // TODO tintColor, 这个是否有用?
            mTextView.setTextColor(textColor);
        }

        @Override public View getView() {
            return mTextView;
        }

    }

    private ArrayList<TitleBarAction> mActions = new ArrayList<TitleBarAction>();
    TIconFontTextView backIcon;
    private LinearLayout titleLayout;
    private LinearLayout rightLayout;
    private TextView mTitleView;

    /**
     * 标题和背景的配色
     */
    public enum TitleBarStyle {
        DARK, NORMAL;

        /**
         * Maps the attribute integer to a style: 1 gives DARK, while 0 and any other value give
         * NORMAL.
         */
        public static TitleBarStyle valueOf(int value) {
            switch (value) {
                case 0:
                    return NORMAL;
                case 1:
                    return DARK;
                default:
                    return NORMAL;
            }
        }
    }

    private TitleBarStyle titleBarStyle = TitleBarStyle.NORMAL;

    private TitleBarAction titleAction;

    private TitleBarAction backAction;

    public CoNewTitleBar(Context context) {
        this(context, null);
    }

    public CoNewTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoNewTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is not passed to the superclass. It is only used below, together with the
        // qui_title_bar default style, when reading the title bar attributes.
        super(context, attrs);
        View.inflate(context, QuiResources.layout.qui_title_bar_layout, this);
        backIcon = (TIconFontTextView)findViewById(QuiResources.id.back_icon);
        titleLayout = (LinearLayout)findViewById(QuiResources.id.title_layout);
        rightLayout = (LinearLayout)findViewById(QuiResources.id.right_layout);

        TypedArray a = context.obtainStyledAttributes(attrs,
                QuiResources.styleable.CoNewTitleBar, defStyleAttr, QuiResources.style.qui_title_bar);
        // The style must be read before addTitleAction, because addTitleAction colors the new
        // title with it.
        titleBarStyle = TitleBarStyle.valueOf(a.getInt(QuiResources.styleable.CoNewTitleBar_titleBarStyle, 0));
        addTitleAction();
        // The title is read after addTitleAction because mTitleView exists only once that method
        // has run.
        String title = a.getString(QuiResources.styleable.CoNewTitleBar_titleText);
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
        // The back action is added unless backActionVisible is false. The immersive padding is
        // applied only when useImmersivePadding is true.
        if (a.getBoolean(QuiResources.styleable.CoNewTitleBar_backActionVisible, true)) {
            addBackAction();
        }
        if (a.getBoolean(QuiResources.styleable.CoNewTitleBar_useImmersivePadding, false)) {
            applyImmersivePadding();
        }
        a.recycle();

        // 未设置背景时使用默认内容背景色
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(QuiResources.color.qnui_content_bg_color));
        }
    }

    // TODO 判断是否支持透明状态栏情况下增长padding
    public void applyImmersivePadding() {
        // From API 19 on, the top padding is replaced by the status bar height rather than
        // increased by it, so calling this twice does not stack.
        if (Build.VERSION.SDK_INT >= 19) {
            int statusHeight = ImageBridge.getStatusBarHeight(getContext());
            setPadding(getPaddingLeft(), statusHeight, getPaddingRight(),
                    getPaddingBottom());
        }
    }

    public void setActionTextColor(int textColor, int subTextColor) {
        if (mActions != null) {
            for (TitleBarAction action : mActions) {
                action.setColors(textColor, subTextColor);
            }
        }
    }

    private void addBackAction() {
        // The null check makes this run at most once, so the back action is registered and colored
        // a single time.
        if (backAction == null) {
            backAction = new TitleBarColorListener(this);
            applyStyle(titleBarStyle, backAction);
            backIcon.setVisibility(VISIBLE);
            mActions.add(backAction);
        }
    }

    public void setBackAction(int visibility, final OnClickListener onClickListener) {
        // This only changes the icon's visibility and click listener. It does not register a back
        // action or recolor anything.
        backIcon.setVisibility(visibility);
        backIcon.setOnClickListener(onClickListener);
    }

    private void addTitleAction() {
        if (titleAction == null) {
            titleAction = new TitleTextAction(getContext());
            applyStyle(titleBarStyle, titleAction);
            // mTitleView is set and added to the title area only when the action's view is a
            // TextView. The TitleTextAction built here always provides one.
            if (titleAction.getView() instanceof TextView) {
                mTitleView = (TextView)titleAction.getView();
                titleLayout.addView(mTitleView);
            }
            mActions.add(titleAction);
        }
    }

    public void setDefaultTitleAction(String title, OnClickListener onClickListener) {
        if (mTitleView != null) {
            mTitleView.setText(title);
            mTitleView.setOnClickListener(onClickListener);
        }
    }

    private void applyStyle(TitleBarStyle style, TitleBarAction action) {
        int textColor = 0;
        // DARK uses white and NORMAL uses the main text color. In both cases the secondary color
        // is the sub text color.
        switch (style) {
            case DARK:
                textColor = Color.WHITE;
                break;
            case NORMAL:
                textColor = getResources().getColor(QuiResources.color.qnui_main_text_color);
                break;
            default:
                return;
        }
        action.setColors(textColor, getResources().getColor(QuiResources.color.qnui_sub_text_color));
    }

}
