/*
 * Builds a title bar from an inflated layout holding a back icon, a title area and a right area.
 * The constructor reads XML attributes, picks a NORMAL or DARK style, creates the title text and,
 * unless turned off, the back action, and colors each one through applyStyle before adding it to
 * mActions. setActionTextColor later recolors every registered action in one pass. The title
 * TextView is shared by the title action and mTitleView, so setDefaultTitleAction changes the same
 * view the constructor filled.
 */
package com.taobao.qui.pageElement;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.QuiResources;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import java.util.ArrayList;

/**
 * TitleBar
 *
 */
public class QNUINavigationBar extends LinearLayout {

    /**
     * Filled by addTitleAction and then addBackAction, in that order; setActionTextColor walks
     * this list.
     */
    private ArrayList<BarAction> mActions = new ArrayList<>();
    private TitleBarStyle titleBarStyle = TitleBarStyle.NORMAL;

    /**
     * Package-private so BackIconAction can read it directly.
     */
    TIconFontTextView backIcon;
    private LinearLayout titleLayout;
    private LinearLayout rightLayout;
    private BarAction backAction;
    private BarAction titleAction;
    private TextView mTitleView;

    public QNUINavigationBar(Context context) {
        this(context, null);
    }

    public QNUINavigationBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QNUINavigationBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        inflate(context, QuiResources.layout.qui_title_bar_layout, this);
        backIcon = (TIconFontTextView) findViewById(QuiResources.id.back_icon);
        titleLayout = (LinearLayout) findViewById(QuiResources.id.title_layout);
        rightLayout = (LinearLayout) findViewById(QuiResources.id.right_layout);

        // The qui_title_bar style is the fallback when neither the XML nor the defStyleAttr theme
        // attribute gives a value.
        TypedArray ta = context.obtainStyledAttributes(attrs, QuiResources.styleable.QNUINavigationBar, defStyleAttr, QuiResources.style.qui_title_bar);

        // The style must be known before addTitleAction, because applyStyle reads it to color the
        // new title; an unknown int maps to NORMAL.
        titleBarStyle = TitleBarStyle.valueOf(ta.getInt(QuiResources.styleable.QNUINavigationBar_titleBarStyle, 0));
        addTitleAction();

        String titleText = ta.getString(QuiResources.styleable.QNUINavigationBar_titleText);

        // mTitleView stays null only if the title action's view is not a TextView.
        if (mTitleView != null) {
            mTitleView.setText(titleText);
        }

        // Defaults to true, so the back icon appears unless the XML sets backActionVisible to
        // false.
        boolean backButtonVisible = ta.getBoolean(QuiResources.styleable.QNUINavigationBar_backActionVisible, true);
        if (backButtonVisible) {
            addBackAction();
        }
        boolean immersive = ta.getBoolean(QuiResources.styleable.QNUINavigationBar_useImmersivePadding,false);
        if(immersive){
            applyStatusBarPadding();
        }

        // Recycled once every attribute is read; the TypedArray must not be used after this.
        ta.recycle();

        // A default color is only applied when neither the XML nor a style gave a background.
        if(getBackground() == null){
            setBackgroundColor(getResources().getColor(QuiResources.color.qnui_content_bg_color));
        }
    }

    /**
     * Applies the text colors of the given style to the action.
     */
    private void applyStyle(TitleBarStyle style, BarAction barAction) {
        // Both styles use the sub text color as the secondary color; DARK only swaps the primary
        // color to white. Any other style returns without coloring.
        int ColorIn, ColorOut;
        switch (style) {
            case NORMAL:
                ColorIn = (getResources().getColor(QuiResources.color.qnui_main_text_color));
                ColorOut = (getResources().getColor(QuiResources.color.qnui_sub_text_color));
                break;
            case DARK:
                ColorIn = (Color.WHITE);
                ColorOut = (getResources().getColor(QuiResources.color.qnui_sub_text_color));
                break;
            default:
                return;
        }
        barAction.setTextColor(ColorIn, ColorOut);
    }

    private void addBackAction() {
        // The null check makes repeat calls do nothing, so the back action is listed once.
        if (backAction == null) {
            backAction = new BackIconAction(this);
            applyStyle(titleBarStyle, backAction);
            backIcon.setVisibility(VISIBLE);
            mActions.add(backAction);
        }
    }


    /**
     * title
     */
    private void addTitleAction() {
        if (titleAction == null) {
            titleAction = new TitleTextAction(getContext());
            applyStyle(titleBarStyle, titleAction);

            // The view is only added to titleLayout when it is a TextView, which TitleTextAction
            // returns.
            if (titleAction.getView() instanceof TextView) {
                mTitleView = (TextView) titleAction.getView();
                titleLayout.addView(mTitleView);
            }
            mActions.add(titleAction);

        }
    }

    public void applyStatusBarPadding() {
        // Below KitKat the padding is left as it is. Only the top padding is replaced with the
        // status bar height, so calling this twice does not add the height twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = ImageBridge.getStatusBarHeight(getContext());
            setPadding(getPaddingLeft(), statusBarHeight,
                    getPaddingRight(), getPaddingBottom());
        }
    }

    public void setActionTextColor(int ColorIn, int ColorOut) {
        if (mActions != null) {
            for (BarAction action : mActions) {
                action.setTextColor(ColorIn, ColorOut);
            }
        }
    }

    /**
     * Acts on backIcon directly, so it works even when the back action was never added; visibility
     * takes a View constant such as VISIBLE or GONE.
     */
    public void setBackAction(int visibility, OnClickListener listener) {
        backIcon.setVisibility(visibility);
        backIcon.setOnClickListener(listener);
    }

    /**
     * Does nothing when no title TextView exists.
     */
    public void setDefaultTitleAction(String title, OnClickListener listener) {
        if (mTitleView != null) {
            mTitleView.setText(title);
            mTitleView.setOnClickListener(listener);
        }
    }

    /**
     * Builds a single-line bold title at 21dp with a 6dp left margin, centered vertically;
     * LayoutParams here is LinearLayout's, matching titleLayout.
     */
    public static class TitleTextAction implements BarAction {

        private TextView mTextView;

        public TitleTextAction(Context context) {

            mTextView = new TextView(context);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
            mTextView.setMaxLines(1);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = ImageBridge.dp2px(context, 6);
            lp.gravity = Gravity.CENTER_VERTICAL;
            mTextView.setLayoutParams(lp);
            ImageBridge.boldText(mTextView);
        }

        @Override
        public void setTextColor(int ColorIn, int ColorOut) {

            // Only the primary color is used; ColorOut has no effect on the title.
            mTextView.setTextColor(ColorIn);
        }

        @Override
        public View getView() {
            return mTextView;
        }

    }

    public interface BarAction {
        /**
         * @param ColorIn  normal color
         * @param ColorOut secondary text color
         */
        void setTextColor(int ColorIn, int ColorOut);

        View getView();

    }

    public enum TitleBarStyle {
        DARK, NORMAL;

        /**
         * Maps the XML int: 1 gives DARK, while 0 and any other value give NORMAL.
         */
        public static TitleBarStyle valueOf(int type) {
            switch (type) {
                case 0:
                    return NORMAL;
                case 1:
                    return DARK;
                default:
                    return NORMAL;
            }
        }
    }
}
