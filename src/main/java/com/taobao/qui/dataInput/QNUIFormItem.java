/*
 * Builds a labelled form row: it inflates a layout with two label views, a required marker, an
 * error hint, a content frame and a row for trailing actions. The FormType read from XML picks
 * which of the two labels is visible, and setItemTitle writes only to that one. Each ItemAction
 * supplies a view and takes the big-font flag; every action passed to addAction or
 * setContentAction is kept in mActions, so setEnableBigFont can pass a later change on to all of
 * them. Subclasses add their actions in their own constructors, after this one has read XML.
 */
package com.taobao.qui.dataInput;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.QuiResources;
import com.taobao.qui.basic.QNUIIconfontView;
import com.taobao.qui.basic.QNUITextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单项目view
 */
public class QNUIFormItem extends LinearLayout {
    private QNUITextView labelInTitle;
    private QNUITextView labelOutTitle;
    private QNUITextView errorHint;
    private QNUITextView mustHint;
    private LinearLayout formLayout;
    private FrameLayout contentLayout;

    /**
     * Stays LABEL_IN when no attributes are given, or when reading them throws before the type is
     * set.
     */
    private FormType formType = FormType.LABEL_IN;
    /**
     * Holds both trailing and content actions; setContentAction clears the frame's views but not
     * this list.
     */
    private List<ItemAction> mActions = new ArrayList<>();
    private boolean enableBigFont = false;

    public QNUIFormItem(Context context) {
        this(context, null);
    }

    public QNUIFormItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QNUIFormItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, QuiResources.layout.qui_form_item_layout, this);
        errorHint = findViewById(QuiResources.id.error_hint);
        labelInTitle = findViewById(QuiResources.id.label_in_title_tv);
        labelOutTitle = findViewById(QuiResources.id.label_out_title_tv);
        mustHint = findViewById(QuiResources.id.must_hint_tv);
        contentLayout = findViewById(QuiResources.id.content_layout);
        formLayout = findViewById(QuiResources.id.form_layout);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, QuiResources.styleable.QNUIFormItem);
            try {
                // An attribute value of 1 gives LABEL_OUT; any other value, including the default
                // 0, gives LABEL_IN.
                int typeInt = typedArray.getInt(QuiResources.styleable.QNUIFormItem_qnFormType, 0);
                formType = FormType.valueOf(typeInt);
                enableBigFont = typedArray.getBoolean(QuiResources.styleable.QNUIFormItem_qnEnableBigFont, false);
                // Set here so that actions added later by subclasses receive the same flag through
                // addAction and setContentAction.
                setEnableBigFontInner(enableBigFont);

                String title = typedArray.getString(QuiResources.styleable.QNUIFormItem_qnFormTitle);
                // Runs after formType is read, so the title goes to the label that the XML type
                // chose.
                setItemTitle(title);

            } catch (Exception e) {

            } finally {
                // The TypedArray is recycled on every path, including after an exception.
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
        if (formType == FormType.LABEL_IN) {
            labelOutTitle.setVisibility(GONE);
            labelInTitle.setVisibility(VISIBLE);
        } else {
            labelOutTitle.setVisibility(VISIBLE);
            labelInTitle.setVisibility(GONE);
        }

        ImageBridge.boldText(labelInTitle);
        ImageBridge.boldText(labelOutTitle);
    }

    private void setEnableBigFontInner(boolean enableBigFont) {
        errorHint.setEnableBigFont(enableBigFont);
        labelInTitle.setEnableBigFont(enableBigFont);
        labelOutTitle.setEnableBigFont(enableBigFont);
    }

    /**
     * An action already present, judged by equals, is ignored, and so is null. The view is
     * appended after the existing children of formLayout; an action whose view is null is still
     * registered for big-font updates.
     */
    public void addAction(ItemAction action) {
        if (mActions.contains(action)) {
            return;
        }
        if (action != null) {
            mActions.add(action);
            action.setEnableBigFont(enableBigFont);
            View view = action.getView();
            if (view != null) {
                formLayout.addView(view);
                //也可以根据action的不同，选择性的放大点击区域
                ImageBridge.expandTouchRect(view, getContext());
            }
        }
    }

    /**
     * Clearing the frame first means only the newest content view is shown. Unlike addAction there
     * is no duplicate check, and a null action leaves the frame empty.
     */
    public void setContentAction(ItemAction action) {
        contentLayout.removeAllViews();
        if (action != null) {
            mActions.add(action);
            action.setEnableBigFont(enableBigFont);
            View view = action.getView();
            if (view == null) {
                return;
            }
            contentLayout.addView(view);
        }
    }

    /**
     * Does nothing when the flag is unchanged; otherwise it updates the three label views and
     * every registered action in the order they were added.
     */
    public void setEnableBigFont(boolean enable) {
        if (enableBigFont != enable) {
            enableBigFont = enable;
            setEnableBigFontInner(enableBigFont);
            if (mActions != null) {
                for (ItemAction action : mActions) {
                    action.setEnableBigFont(enableBigFont);
                }
            }
        }
    }

    /**
     * Shows the hint and swaps the row's background; nothing in this class hides the hint or
     * restores the background afterwards.
     */
    public void setErrorView(String errorHintInfo) {
        errorHint.setVisibility(VISIBLE);
        errorHint.setText(errorHintInfo);
        formLayout.setBackground(getResources().getDrawable(QuiResources.drawable.qui_form_item_error_background));
    }

    /**
     * The target label depends on formType, which is fixed once the constructor ends, so a title
     * set later goes to the same label that XML picked.
     */
    public void setItemTitle(String itemTitle) {
        QNUITextView titleTextView = null;
        if (formType == FormType.LABEL_OUT) {
            titleTextView = labelOutTitle;
        } else if (formType == FormType.LABEL_IN) {
            titleTextView = labelInTitle;
        }
        if (titleTextView == null) {
            return;
        }
        titleTextView.setText(itemTitle);
    }

    public void setShowMustHint(boolean isShowMustHint) {
        mustHint.setVisibility(isShowMustHint ? VISIBLE : GONE);
    }

    /**
     * getView may be called more than once, by addAction and again by subclasses, so
     * implementations here build their view once in the constructor and return that same instance.
     */
    public interface ItemAction {
        View getView();

        void setEnableBigFont(boolean enableBigFont);
    }

    /**
     * Wraps a 14dp text view sized to its content and centred vertically.
     */
    public static class TextItem implements ItemAction {
        private QNUITextView textView;

        public TextItem(Context context) {
            textView = new QNUITextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(lp);
        }

        @Override
        public View getView() {
            return textView;
        }

        @Override
        public void setEnableBigFont(boolean enableBigFont) {
            textView.setEnableBigFont(enableBigFont);
        }
    }

    public static class IconItem implements ItemAction {
        private QNUIIconfontView iconView;

        /**
         * icon is a string resource id whose text is shown by the icon-font view at 12dp;
         * onClickListener may be null.
         */
        public IconItem(int icon, OnClickListener onClickListener, Context context) {
            iconView = new QNUIIconfontView(context);
            iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            iconView.setText(context.getResources().getString(icon));
            iconView.setOnClickListener(onClickListener);
            iconView.setLayoutParams(lp);
            ImageBridge.expandTouchRect(iconView, context);
        }

        @Override
        public View getView() {
            return iconView;
        }

        @Override
        public void setEnableBigFont(boolean enableBigFont) {
            iconView.setEnableBigFont(enableBigFont);
        }
    }

    public enum FormType {
        LABEL_IN,
        LABEL_OUT;

        /**
         * 1 maps to LABEL_OUT and every other number maps to LABEL_IN, matching the XML default of
         * 0.
         */
        public static FormType valueOf(int type) {
            switch (type) {
                case 1:
                    return LABEL_OUT;
                case 0:
                default:
                    return LABEL_IN;
            }
        }
    }
}
