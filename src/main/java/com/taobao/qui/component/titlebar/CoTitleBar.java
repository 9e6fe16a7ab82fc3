/*
 * A title bar built from the qui_title_bar layout, with left, center and right panels, a centered
 * title and a divider. The constructor reads styled attributes for the title, colors, back button,
 * divider color and status-bar padding. It then stores right-action styling in an ActionAttributes
 * bag. Actions added through addAction go into the left panel and are tracked in mActions, so
 * setActionTextColor can recolor them later.
 */
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.QuiResources;

import java.util.ArrayList;

public class CoTitleBar extends RelativeLayout {
    public final static int TITLE_TEXT_COLOR = Color.parseColor("#3d4145");

    public final static int ACTION_TEXT_COLOR = Color.parseColor("#5F646E");

    public final static int DIVIDER_COLOR = Color.parseColor("#dcdde3");
    private ViewGroup titleContainer;


    private LinearLayout leftPanel;
    private LinearLayout centerPanel;
    private LinearLayout rightPanel;

    private View divider;

    private TitleAction titleAction;
    private ImageAction backAction;

    int actionTextColor = ACTION_TEXT_COLOR;
    int titleTextColor = TITLE_TEXT_COLOR;

    /**
     * Holds the right-action styling read from XML, under the same keys that TextAction reads.
     */
    private ActionAttributes actionAttributes = new ActionAttributes();

    public CoTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(QuiResources.layout.qui_title_bar, this, true);
        titleContainer = (ViewGroup)findViewById(QuiResources.id.titlebar_container);
        leftPanel = (LinearLayout)titleContainer.findViewById(QuiResources.id.left_panel);
        centerPanel = (LinearLayout)titleContainer.findViewById(QuiResources.id.center_panel);
        rightPanel = (LinearLayout)titleContainer.findViewById(QuiResources.id.right_panel);
        divider = titleContainer.findViewById(QuiResources.id.divider);

        // Values missing from the XML fall back to the QUI_Component_TitleBar style.
        TypedArray ta = context.obtainStyledAttributes(attrs, QuiResources.styleable.CoTitleBar, defStyle,
                                                       QuiResources.style.QUI_Component_TitleBar);

        // A background given in XML is kept; only a missing background gets the default drawable.
        if (getBackground() == null) {
            setBackgroundResource(QuiResources.drawable.qui_titlebar_bg);
        }

        String title = ta.getString(QuiResources.styleable.CoTitleBar_title_text);
        titleTextColor = ta.getColor(QuiResources.styleable.CoTitleBar_title_text_color, TITLE_TEXT_COLOR);
        // Always called, even with a null title, so titleAction exists once construction ends.
        setTitle(title);

        //默认有back action，如需隐藏，请配置back_action=false
        if (ta.getBoolean(QuiResources.styleable.CoTitleBar_back_action, true)) {
            Drawable backDrawable = ta.getDrawable(QuiResources.styleable.CoTitleBar_back_action_drawable);
            initBackAction(backDrawable, true);
        }

        divider.setBackgroundColor(ta.getColor(QuiResources.styleable.CoTitleBar_qui_divider_color, DIVIDER_COLOR));
        if (ta.getBoolean(QuiResources.styleable.CoTitleBar_use_immersive_padding, false)) {
            applyImmersivePadding();
        }
        //整个title bar的actionText color
        actionTextColor = ta.getColor(QuiResources.styleable.CoTitleBar_action_text_color, ACTION_TEXT_COLOR);
        ta.recycle();
        initRightAction(context, attrs);
    }

    /**
     * title bar右边action样式
     *
     * @param context
     * @param attrs
     */
    private void initRightAction(Context context, AttributeSet attrs) {

        TypedArray ta = context.obtainStyledAttributes(attrs, QuiResources.styleable.CoRightAction);
        Drawable backgroundDrawable = ta.getDrawable(QuiResources.styleable.CoRightAction_right_action_background);
        // -1 marks an unset height. TextAction overrides its height only when the stored value
        // differs from -1.
        int height = ta.getDimensionPixelSize(QuiResources.styleable.CoRightAction_right_action_height, -1);
        int paddingLeft = ta.getDimensionPixelSize(QuiResources.styleable.CoRightAction_right_action_padding_left, 0);
        int paddingRight = ta.getDimensionPixelSize(QuiResources.styleable.CoRightAction_right_action_padding_right, 0);

        boolean isMarginLeftRight = ta.getBoolean(QuiResources.styleable.CoRightAction_right_action_is_margin_left_right, false);

        //right action样式的item
        actionAttributes.setAttribute("NAME_RIGHT_ACTION_BACKGROUND", backgroundDrawable);
        actionAttributes.setAttribute("NAME_RIGHT_ACTION_HEIGHT", height);
        actionAttributes.setAttribute("NAME_RIGHT_ACTION_PADDING_LEFT", paddingLeft);
        actionAttributes.setAttribute("NAME_RIGHT_ACTION_PADDING_RIGHT", paddingRight);
        actionAttributes.setAttribute("NAME_RIGHT_ACTION_IS_MARGIN_LEFT_RIGHT", isMarginLeftRight);

        ta.recycle();
    }

    public CoTitleBar(Context context) {
        this(context, null);
    }

    public CoTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initBackAction(Drawable backDrawable, boolean isVisible) {
        // At most one back action is created; later calls only log. Without a drawable, the
        // default return icon is used.
        if (backAction == null) {
            if (backDrawable == null) {
                backAction = new ImageAction(QuiResources.drawable.ic_mxdc_return);
            } else {
                backAction = new ImageAction(backDrawable);
            }
            // The fixed id lets callers find the back button view with findViewById.
            backAction.setResId(QuiResources.id.titlebar_back);
            backAction.setClickListener(new BackClickListener(this));
            this.addAction(backAction);
            // Visibility is set after addAction because ImageAction.setVisible ignores calls until
            // its view exists.
            backAction.setVisible(isVisible);
        } else {
            Log.e("TitleBar", "already has back action, set invalidate");
        }
    }

    /**
     * 添加一个Action
     *
     * @param action
     */
    public void addAction(TitleAction action) {
        if (action != null) {
            // Marks the action as added to the bar and gives it the current action color before
            // its view is built. A TextAction therefore creates its TextView in that color.
            action.actionType = 1;
            action.setTextColor(actionTextColor);

            mActions.add(action);
            // Every added action goes into the left panel, in call order.
            leftPanel.addView(action.createView(getContext()));
        }
    }

    private ArrayList<TitleAction> mActions = new ArrayList<TitleAction>(4);

    public void applyImmersivePadding() {
        // Below KitKat nothing changes. The top padding is replaced by the status bar height, not
        // added to it; the other sides are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = ImageBridge.getStatusBarHeight(getContext());
            setPadding(getPaddingLeft(), height, getPaddingRight(), getPaddingBottom());
        }
    }


    public TitleAction getTitleAction() {
        return this.titleAction;
    }

    public void setActionTextColor(int actionTextColor) {
        // The color is also stored, so actions added afterwards use it. The title is not in
        // mActions and keeps its own color.
        this.actionTextColor = actionTextColor;
        if (mActions != null) {
            for (TitleAction titleAction : mActions) {
                titleAction.setTextColor(actionTextColor);
            }
        }
    }

    public void setBackActionDrawable(Drawable backDrawable) {
        // Creates the back action if it is missing, as after back_action=false, and then applies
        // the drawable. A null drawable creates the default icon and leaves it unchanged.
        if (backAction == null) {
            initBackAction(backDrawable, true);
        }
        this.backAction.setDrawable(backDrawable);

    }

    public void setBackActionListener(OnClickListener listener) {
        // Does nothing when no back action exists, as with back_action=false and no later
        // setBackActionDrawable.
        if (this.backAction != null) {
            this.backAction.setClickListener(listener);
        }
    }

    public void setBackActionVisible(boolean visible) {
        if (this.backAction != null) {
            this.backAction.setVisible(visible);
        }
    }

    public void setDividerColor(int color) {
        this.divider.setBackgroundColor(color);
    }

    public void setTitle(String title) {
        // The first call builds the title view; later calls only change its text.
        if (titleAction == null) {
            TextAction action = new TextAction(title);
            action.setTextSize(17);
            action.setTextColor(this.titleTextColor);
            titleAction = action;
            // Width wraps the text and height uses the bar height dimension. The 80dp margins on
            // each side reserve room beside the centered title.
            RelativeLayout.LayoutParams lp = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                              getResources().getDimensionPixelSize(QuiResources.dimen.qw_title_bar_height));
            lp.leftMargin = lp.rightMargin = ImageBridge.dp2px(getContext(), 80);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            View target = titleAction.createView(getContext());
            target.setLayoutParams(lp);
            // Added straight to the title container, not to a panel or to mActions.
            titleContainer.addView(target);
        } else if (titleAction instanceof TextAction) {
            ((TextAction)titleAction).setText(title);
        }
    }

    public void setTitleActionListener(OnClickListener listener) {
        if (this.titleAction != null) {
            this.titleAction.setClickListener(listener);
        }
    }

    public void setTitleTextColor(int color) {
        if (this.titleAction != null) {
            this.titleAction.setTextColor(color);
        }
    }
}
