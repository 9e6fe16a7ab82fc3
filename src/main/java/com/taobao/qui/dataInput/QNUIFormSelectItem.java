package com.taobao.qui.dataInput;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.taobao.qui.QuiResources;
import com.taobao.qui.basic.QNUIIconfontView;
import com.taobao.qui.basic.QNUITextView;

/**
 * A form item which displays an icon on the right and a content text view.
 *
 * The right icon is a down arrow when app:qnSelectIconType is "0" (default), otherwise a bold right arrow.
 *
 * Important:Don't setcontentAction anymore ,as this will over riding its default content TextView.
 */
public class QNUIFormSelectItem extends QNUIFormItem {
    private QNUITextView contentTextView;
    private QNUIIconfontView rightIcon;

    public QNUIFormSelectItem(Context context) {
        this(context, null);
    }

    public QNUIFormSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A missing attribute or attrs == null keeps 0, which selects the down arrow.
        int type = 0;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, QuiResources.styleable.QNUIFormSelectItem);
            try {
                type = typedArray.getInt(QuiResources.styleable.QNUIFormSelectItem_qnSelectIconType, 0);
            } catch (Exception e) {

            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
        int icon = QuiResources.string.uik_icon_down;
        if (type != 0) {
            icon = QuiResources.string.uik_icon_right_blod;
        }
        // The icon is added with no click listener. Use getRightIcon to attach one.
        IconItem iconItem = new IconItem(icon,
                null, context);
        addAction(iconItem);
        rightIcon = (QNUIIconfontView) iconItem.getView();

        TextItem textItem = new TextItem(context);
        // A later setContentAction call replaces this view in the content slot, and
        // contentTextView then refers to a detached view.
        setContentAction(textItem);
        contentTextView = (QNUITextView) textItem.getView();
    }

    public QNUITextView getContentTextView() {
        return contentTextView;
    }

    public QNUIIconfontView getRightIcon() {
        return rightIcon;
    }
}
