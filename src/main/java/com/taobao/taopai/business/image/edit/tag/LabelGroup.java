/*
 * Turns the tag manager's changes into OnionLabel children and handles the drag and tap callbacks
 * of those labels. Through TagChangedListener, an added tag becomes a label centred on its point
 * and clamped inside the group, and the tag's fractions are written back. While a label is
 * dragged, onClampLeft and onClampTop keep it inside the group and onLabelMove shows the delete
 * button. On release, a label over the button is removed through the TagManager; otherwise its new
 * edges and centre go into the Tag. Taps go to LabelGroupCallback: a free spot gives index -1, and
 * a label gives its own index with isFromEdit true.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.taopai.business.image.edit.view.SinglePointTouchView;

/**
 * The layer over a picture that holds its stickers and its tag labels. A tap on a free spot asks
 * the callback for a new tag there; a tap on a label asks to edit it. A label dragged onto the
 * delete button is removed from the tag manager. Labels stay inside the group.
 */
public class LabelGroup extends FrameLayout implements ILabelListener {

    public static final String EXTRA_IMAGE_NAME = "image_name";

    /**
     * Passed to every new OnionLabel's constructor as its text size.
     */
    private static final int LABEL_TEXT_SIZE = 12;

    private View mDeleteButton;
    private TagManager mTagManager;
    private LabelGroupCallback mLabelGroupCallback;
    /**
     * Kept so that labels created after updateImageRect get the same rect as the labels that
     * already exist.
     */
    private Rect mImageRect;

    public interface LabelGroupCallback {
        void performAddTag(int index, String eventName, int x, int y, boolean isFromEdit);
    }

    /** Puts the tag manager's changes on the group as labels. */
    public class TagChangedListener {

        public void onTagAdded(Tag tag) {
            // Before the group is laid out its size is 0, so the label is given at least 1 for
            // each dimension.
            OnionLabel label = new OnionLabel(getContext(), LABEL_TEXT_SIZE, Math.max(1, getWidth()), Math.max(1, getHeight()));
            label.setIndex(tag.getIndex());
            label.setLabelText(tag.getTagName());
            label.setLabelDirection(tag.getDirection() == null ? "right" : tag.getDirection());
            label.setListener(LabelGroup.this);
            if (mImageRect != null) {
                label.updateImageRect(mImageRect);
            }
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Measuring right away, bounded by the group's size, gives the label a measured size
            // before layout, which the centring and clamping below need.
            label.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            int x = (int) tag.getRealX();
            int y = (int) tag.getRealY();
            // A real point of -1 means unknown, so the point comes from the fractions: posX 0.25
            // in an 800-wide group gives x = 200.
            if (x == -1 || y == -1) {
                x = (int) (tag.getPosX() * getWidth());
                y = (int) (tag.getPosY() * getHeight());
            }
            LayoutParams lp = (LayoutParams) label.getLayoutParams();
            // The label is centred on the point: x = 200 with a 120-wide label gives left = 140,
            // which is then clamped to the range 0 to 680.
            lp.leftMargin = clampLeft(label, x - label.getMeasuredWidth() / 2);
            lp.topMargin = clampTop(label, y - label.getMeasuredHeight() / 2);
            label.setLayoutParams(lp);
            // The fractions are stored from the unclamped point, not from the label's clamped
            // edges. When the group has no size yet, the tag is put in the centre (0.5).
            tag.setPosX(getWidth() > 0 ? (float) x / getWidth() : 0.5f);
            tag.setPosY(getHeight() > 0 ? (float) y / getHeight() : 0.5f);
        }

        public void onTagUpdated(Tag tag) {
            // A tag whose label is not a child here is ignored.
            OnionLabel label = findLabel(tag.getIndex());
            if (label != null) {
                label.setLabelText(tag.getTagName());
            }
        }

        /**
         * Only the view is removed; the Tag list belongs to the TagManager.
         */
        public void onTagRemoved(Tag tag) {
            OnionLabel label = findLabel(tag.getIndex());
            if (label != null) {
                removeView(label);
            }
        }
    }

    public LabelGroup(Context context) {
        super(context);
    }

    public LabelGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDeleteButton(View deleteButton) {
        mDeleteButton = deleteButton;
        if (mDeleteButton != null) {
            mDeleteButton.setVisibility(GONE);
        }
    }

    public void setTagManager(TagManager tagManager) {
        mTagManager = tagManager;
    }

    public void setLabelGroupCallback(LabelGroupCallback callback) {
        mLabelGroupCallback = callback;
    }

    /**
     * Each existing label gets the rect now, and later labels get it from mImageRect.
     */
    public void updateImageRect(Rect rect) {
        mImageRect = rect;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof OnionLabel) {
                ((OnionLabel) getChildAt(i)).updateImageRect(rect);
            }
        }
    }

    /**
     * Stickers fill the whole group; since they are not OnionLabels, findLabel and updateImageRect
     * pass over them.
     */
    public void addStickerView(SinglePointTouchView view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns the first label child whose index matches, or null.
     */
    private OnionLabel findLabel(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OnionLabel && ((OnionLabel) child).getIndex() == index) {
                return (OnionLabel) child;
            }
        }
        return null;
    }

    /**
     * Example: with a group 800 wide and a label 120 wide, -30 becomes 0 and 700 becomes 680. A
     * label wider than the group always gets 0.
     */
    private int clampLeft(View label, int left) {
        return Math.max(0, Math.min(left, getWidth() - label.getMeasuredWidth()));
    }

    private int clampTop(View label, int top) {
        return Math.max(0, Math.min(top, getHeight() - label.getMeasuredHeight()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no callback, the FrameLayout's default handling applies.
        if (mLabelGroupCallback == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mLabelGroupCallback.performAddTag(-1, null, (int) event.getX(), (int) event.getY(), false);
        }
        // Every event is consumed, including ACTION_DOWN, so that the ACTION_UP which adds the tag
        // is delivered here.
        return true;
    }

    @Override
    public int onClampLeft(OnionLabel label, int left) {
        // Dragging uses the same bounds as the first placement in onTagAdded.
        return clampLeft(label, left);
    }

    @Override
    public int onClampTop(OnionLabel label, int top) {
        return clampTop(label, top);
    }

    @Override
    public void onLabelMove(OnionLabel label, int x, int y) {
        // The delete button is shown only once a drag has moved; a tap without a move leaves it
        // hidden.
        if (mDeleteButton != null) {
            mDeleteButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onLabelMoveRelease(OnionLabel label) {
        // The label counts as deleted only if the button was visible and its hit rect overlaps the
        // label's bounds. The button is hidden either way.
        boolean onDelete = false;
        if (mDeleteButton != null) {
            Rect deleteRect = new Rect();
            mDeleteButton.getHitRect(deleteRect);
            onDelete = mDeleteButton.getVisibility() == VISIBLE
                    && Rect.intersects(deleteRect, new Rect(label.getLeft(), label.getTop(), label.getRight(), label.getBottom()));
            mDeleteButton.setVisibility(GONE);
        }
        // Without a manager nothing is stored or removed, but the button is still hidden.
        if (mTagManager == null) {
            return;
        }
        if (onDelete) {
            // The label view is removed only through the manager's listener, in onTagRemoved.
            mTagManager.removeTag(label.getIndex());
            return;
        }
        // The label was moved by its edges; keep that place across layouts and in the tag.
        LayoutParams lp = (LayoutParams) label.getLayoutParams();
        lp.leftMargin = label.getLeft();
        lp.topMargin = label.getTop();
        label.setLayoutParams(lp);
        Tag tag = mTagManager.getTag(label.getIndex());
        if (tag != null) {
            // The centre point is stored: a label at left 140 with width 120 gives x = 200.
            int x = label.getLeft() + label.getWidth() / 2;
            int y = label.getTop() + label.getHeight() / 2;
            tag.setRealX(x);
            tag.setRealY(y);
            tag.setDirection(label.getDirection());
            // When the group has no size, the old fractions stay rather than dividing by zero.
            if (getWidth() > 0 && getHeight() > 0) {
                tag.setPosX((float) x / getWidth());
                tag.setPosY((float) y / getHeight());
            }
        }
    }

    @Override
    public void onLabelClicked(int index, String text) {
        if (mLabelGroupCallback == null) {
            return;
        }
        OnionLabel label = findLabel(index);
        // If no label has this index, the centre of the group is used instead.
        int x = label == null ? getWidth() / 2 : label.getLeft() + label.getWidth() / 2;
        int y = label == null ? getHeight() / 2 : label.getTop() + label.getHeight() / 2;
        mLabelGroupCallback.performAddTag(index, null, x, y, true);
    }
}
