/*
 * Builds and shows a bottom action sheet listing items, with optional single or multiple
 * selection. ActionSheetBuilder collects items and options, then create() inflates the layout,
 * wires the cancel and confirm buttons, creates the popup and builds one row per item; ActionSheet
 * itself only keeps the builder's popup and content view and shows them. Row clicks go through
 * ItemClickListener to toggleItem, which updates each item's checked flag, the shared
 * selectedItems map keyed by list position, and the visible check marks. Confirm paths clear
 * isCancel so the dismiss callback reports onCancel only when the sheet closes without a confirm.
 */
package com.taobao.qui.feedBack;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.QuiResources;
import com.taobao.qui.basic.QNUIButton;
import com.taobao.qui.cell.CeMaxHeightScrollView;
import com.taobao.qui.cell.CornersLinearLayout;
import com.taobao.qui.component.compat.CompatBase;
import com.taobao.qui.util.QNUIFontModeManager;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionSheet {


    /**
     * Same popup instance the builder created and attached its dismiss callback to.
     */
    private CompatBase popup;
    private ViewGroup mContentView;
    private Context mContext;

    private ActionSheet(ActionSheetBuilder builder,Context context) {
        mContext = context;
        this.popup = builder.popup;
        this.mContentView = builder.contentView;
    }

    /**
     * Needs create() to have run; with a null context nothing is shown.
     */
    public void show(){
        if(popup != null && mContext != null){
            popup.showCancelable(mContext,mContentView);
        }
    }
    /**
     * Model for one row: title, optional drawable or icon-font text, optional description, and a
     * checked flag that both presets the selection before create() and is updated by clicks.
     */
    public static class ActionSheetItem {
        private String title;
        private Drawable icon;
        private String description;
        private String iconText;
        private boolean isChecked = false;

        public String getIconText() {
            return iconText;
        }

        public String getDescription() {
            return description;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }


    public static class ActionSheetBuilder {
        private List<ActionSheetItem> items;

        private boolean selectable = false;

        CompatBase popup;
        ActionSheetListener listener;

        /**
         * Current selection keyed by each item's position in the items list; package-visible so
         * the click and dismiss listeners can hand it to ActionSheetListener.
         */
        Map<Integer, ActionSheetItem> selectedItems = new HashMap<>();
        private CornersLinearLayout contentView;
        private CeMaxHeightScrollView scrollView;
        private LinearLayout itemContainer;
        /**
         * Last single-choice pick, together with checkView and selectedIndex, used to hide its
         * mark and uncheck it when another item is chosen.
         */
        private ActionSheetItem selectedItem;
        private TIconFontTextView checkView;

        private int selectedIndex;
        /**
         * Stays true until a confirm path clears it; DismissListener reports onCancel only while
         * it is true.
         */
        boolean isCancel = true;
        /**
         * Upper bound on checked items; values above 1 switch to multi-select with a confirm
         * button.
         */
        private int mMaxSelectCount = 1;
        private boolean cancelable = true;
        private String cancelText = "取消";
        private String mPositiveText = "确定";

        private ActionSheet sheet;

        private QNUIButton cancelButton;
        private QNUIButton sureButton;
        private Space space;

        public ActionSheetBuilder() {

        }


        /**
         * Handles a row click. Confirm-button mode (selectable and either more than one item
         * allowed or not cancelable) only changes the selection and waits for the confirm button;
         * any other case confirms the clicked item at once and dismisses.
         */
        final void toggleItem(ActionSheetItem item,TIconFontTextView checkView,int index){
            if (selectable && (mMaxSelectCount > 1 || !cancelable)) {
                // Below the cap the clicked item simply flips. At the cap control falls to the
                // code below, where a checked item can still be unchecked but an unchecked one is
                // ignored: with a cap of 3 and 3 checked, clicking a fourth does nothing.
                if(mMaxSelectCount > 1 && selectedItems.size() < mMaxSelectCount){
                    if(item.isChecked() && selectedItems.containsKey(index)){
                        item.setChecked(false);
                        selectedItems.remove(index);
                        checkView.setVisibility(View.INVISIBLE);
                    }else{
                        item.setChecked(true);
                        selectedItems.put(index, item);
                        checkView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // Dropping the remembered check view means the next pick has no previous mark to
                // hide.
                if (item.isChecked() && selectedItems.containsKey(index)) {
                    // 唯一选中，置其为未选中
                    item.setChecked(false);
                    selectedItems.remove(index);
                    checkView.setVisibility(View.INVISIBLE);
                    this.checkView = null;
                    return;
                }

                // Recording the new pick only after removing the old one keeps selectedItems at
                // one entry at most in single-choice mode.
                if (mMaxSelectCount <= 1) {
                    // 置上一个选中为未选中
                    if (this.checkView != null && selectedItem != null) {
                        this.checkView.setVisibility(View.INVISIBLE);
                        selectedItem.setChecked(false);
                        selectedItems.remove(selectedIndex);
                    }
                    item.setChecked(true);
                    selectedItems.put(index, item);
                    checkView.setVisibility(View.VISIBLE);
                    // 更新上一次选中的控件
                    this.checkView = checkView;
                    this.selectedItem = item;
                    this.selectedIndex = index;
                }
                // 非多选的点击确定事件
            } else {
                // Immediate-confirm mode: the map is reduced to just the clicked item, and
                // isCancel is cleared before onConfirm so the dismissal that follows is not also
                // reported as a cancel. With no listener the click only dismisses.
                if (listener != null) {
                    if (this.checkView != null && selectedItem != null) {
                        this.checkView.setVisibility(View.INVISIBLE);
                        selectedItem.setChecked(false);
                        selectedItems = new HashMap<>();
                    }
                    selectedItems.clear();
                    item.setChecked(true);
                    selectedItems.put(index, item);
                    isCancel = false;
                    listener.onConfirm(selectedItems);
                }

                if (popup != null) {
                    popup.dismiss();
                }
            }
        }


        /**
         * Needs itemContainer, sureButton and space from create(). Null entries are skipped but
         * keep their index, so map keys always match list positions.
         */
        private void buildItems(Context context) {
            if (context == null) {
                return;
            }
            if (items == null || items.size() <= 0) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                // Inflating against the container without attaching gives the row its layout
                // params; the row is added explicitly further down.
                View item = LayoutInflater.from(context).inflate(QuiResources.layout.qui_action_sheet_item, itemContainer, false);
                TextView titleView = item.findViewById(QuiResources.id.title);
                ActionSheetItem actionSheetItem = items.get(i);

                if (actionSheetItem == null) {
                    continue;
                }
                TIconFontTextView checkView = item.findViewById(QuiResources.id.check);
                titleView.setText(actionSheetItem.getTitle());
                if (actionSheetItem.getIcon() != null) {
                    ImageView iconView = item.findViewById(QuiResources.id.icon);
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageDrawable(actionSheetItem.getIcon());
                    // Icon width and top margin scale with the font-mode factor and height follows
                    // width: a 24px width at scale 1.25 becomes 30x30.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iconView.getLayoutParams();
                    int baseW = layoutParams.width;
                    layoutParams.width = (int) (baseW * QNUIFontModeManager.getInstance().getFontScale2().getScale());
                    layoutParams.height = layoutParams.width;

                    int baseMarginTop = layoutParams.topMargin;
                    layoutParams.topMargin = (int) (baseMarginTop * QNUIFontModeManager.getInstance().getFontScale2().getScale());

                    iconView.setLayoutParams(layoutParams);
                } else if(actionSheetItem.getIconText() != null){
                    TIconFontTextView iconFontView = item.findViewById(QuiResources.id.iconfont);
                    iconFontView.setVisibility(View.VISIBLE);
                    iconFontView.setText(actionSheetItem.getIconText());
                }

                // A description also makes the title bold.
                if (!TextUtils.isEmpty(actionSheetItem.getDescription())) {
                    TextView descriptionView = (TextView) item.findViewById(QuiResources.id.description);
                    descriptionView.setText(actionSheetItem.getDescription());
                    descriptionView.setVisibility(View.VISIBLE);
                    ImageBridge.boldText(titleView);
                }

                // Pre-checked items are recorded only while selectable and under the cap, in list
                // order: with a cap of 1 and items 0 and 2 checked, only 0 is selected and 2 shows
                // no mark. When not selectable, checked flags are reset to false.
                if(selectable && selectedItems.size() < mMaxSelectCount && actionSheetItem.isChecked()){
                    selectedItems.put(i, actionSheetItem);
                    checkView.setVisibility(View.VISIBLE);
                    this.checkView = checkView;
                    this.selectedIndex = i;
                    this.selectedItem = actionSheetItem;
                }else{
                    if(selectable){
                        checkView.setVisibility(View.INVISIBLE);
                    }else{
                        actionSheetItem.setChecked(false);
                    }
                }


                // The confirm button and its spacer are revealed only in confirm-button mode, and
                // only once at least one non-null item is built.
                if (selectable && (mMaxSelectCount > 1 || !cancelable)) {
                    sureButton.setVisibility(View.VISIBLE);
                    space.setVisibility(View.VISIBLE);
                }
                itemContainer.addView(item);

                // The listener captures this row's item, check view and list position for
                // toggleItem.
                item.setOnClickListener(new ItemClickListener(this,actionSheetItem,checkView,i));
            }
        }

        public ActionSheetBuilder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheetBuilder setItems(List<ActionSheetItem> items) {
            this.items = items;
            return this;
        }

        /**
         * Reads the button texts, items and selection options at this point, so setters called
         * afterwards do not change the built sheet. The first two corner radii become 18dp and the
         * other two 0, and the list scrolls beyond 400dp.
         */
        public ActionSheet create(Context context) {
            this.contentView = (CornersLinearLayout) View.inflate(context, QuiResources.layout.qui_dialog_action_sheet, null);
            contentView.setCorners(ImageBridge.dp2px(context, 18), ImageBridge.dp2px(context, 18), 0, 0);

            cancelButton = contentView.findViewById(QuiResources.id.btn_cancel);
            sureButton = contentView.findViewById(QuiResources.id.btn_sure);
            space = contentView.findViewById(QuiResources.id.v_space);

            cancelButton.setOnClickListener(new CancelClickListener(this));
            cancelButton.setText(cancelText);
            sureButton.setOnClickListener(new ConfirmClickListener(this));
            sureButton.setText(mPositiveText);


            scrollView = (CeMaxHeightScrollView) contentView.findViewById(QuiResources.id.root_scroll);
            scrollView.setMaxHeight(ImageBridge.dp2px(context, 400));
            itemContainer = (LinearLayout) contentView.findViewById(QuiResources.id.root);
            popup = new CompatBase();
            popup.setDismissCallback(new DismissListener(this));
            buildItems(context);
            sheet = new ActionSheet(this,context);
            return sheet;
        }

        public ActionSheetBuilder setSelectable(boolean selectable) {
            this.selectable = selectable;
            return this;
        }

        public ActionSheetBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ActionSheetBuilder setMaxSelectCount(int maxSelectCount) {
            this.mMaxSelectCount = maxSelectCount;
            return this;
        }

        public ActionSheetBuilder setPositiveText(String text){
            // Null or empty text falls back to the default label.
            mPositiveText = TextUtils.isEmpty(text) ? "确定" : text;
            return this;
        }
        public ActionSheetBuilder setCancelText(String text){
            cancelText = TextUtils.isEmpty(text) ? "取消" : text;
            return this;
        }
    }

    /**
     * onConfirm receives the selection map at confirm time; onCancel receives the current map when
     * the popup is dismissed with no confirm.
     */
    public interface ActionSheetListener {
        void onConfirm(Map<Integer, ActionSheetItem> selectedItems);

        void onCancel(Map<Integer, ActionSheetItem> selectedItems);
    }
}
