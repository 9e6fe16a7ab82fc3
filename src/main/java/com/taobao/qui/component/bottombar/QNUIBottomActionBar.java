/*
 * Builds a bottom bar that shows one of two mutually exclusive styles: a button style with a main
 * and optional secondary button, or a select style with a select-all area, a selected-count label
 * and a row of generated buttons. Each setupBottomActionBar overload makes its own style container
 * visible and hides the other, so the last call decides what is on screen. Clicks are routed
 * through small listener classes that turn them into ConfirmListener or SelectionListener
 * callbacks. The child views are found once at construction and reused by every later setup call.
 */
package com.taobao.qui.component.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.QuiResources;
import com.taobao.qui.basic.QNUIButton;
import com.taobao.qui.basic.QNUITextView;

import java.util.List;

/**
 * 底部操作栏
 * <p>
 * 两种样式：按钮、全选
 * <p>
 * 按钮：主按钮、次按钮，可只展示主按钮
 * <p>
 * 全选：全选文案、已选择个数，支持横向与纵向布局，并可传入按钮列表与自定义布局
 */
public class QNUIBottomActionBar extends FrameLayout {

    private final Context context;
    ;
    private LinearLayout styleButtonLayout; // 按钮样式
    private QNUIButton mainButton; // 主按钮
    private QNUIButton secondaryButton;  // 次按钮

    private LinearLayout styleSelectLayout;  // 全选样式
    private LinearLayout selectAllLayout; // 全选框

    private ImageView selectAllIv; // 选择框图标
    private LinearLayout selectAllHorizontalLayout; // 全选框展示文案部分，横向
    private QNUITextView selectAllLabelHorizontalTv; // 全选文案
    private QNUITextView selectedCountHorizontalTv; // 已选择个数
    private LinearLayout selectAllVerticalLayout; // 全选框展示文案部分，纵向
    private QNUITextView selectAllLabelVerticalTv; // 全选文案
    private QNUITextView selectedCountVerticalTv; // 已选择个数
    private FrameLayout customContainerLayout;
    private LinearLayout buttonListLayout; // 按钮列表容器


    public QNUIBottomActionBar(@NonNull Context context) {
        this(context, null);
    }

    public QNUIBottomActionBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QNUIBottomActionBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor ends here, so the layout is inflated and the child views are
     * looked up once per instance; context is kept for inflation and for building list buttons
     * later.
     */
    public QNUIBottomActionBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
        // which is why the findViewById calls below can resolve them on this view.
        layoutInflater.inflate(QuiResources.layout.qui_bottom_action_bar_layout, this, true);

        styleButtonLayout = findViewById(QuiResources.id.style_button_layout);
        mainButton = findViewById(QuiResources.id.main_button);
        secondaryButton = findViewById(QuiResources.id.secondary_button);
        styleSelectLayout = findViewById(QuiResources.id.style_select_layout);
        selectAllLayout = findViewById(QuiResources.id.select_all_layout);
        selectAllIv = findViewById(QuiResources.id.select_all_iv);
        selectAllHorizontalLayout = findViewById(QuiResources.id.select_all_horizontal_layout);
        selectAllLabelHorizontalTv = findViewById(QuiResources.id.select_all_label_horizontal_tv);
        selectedCountHorizontalTv = findViewById(QuiResources.id.selected_count_horizontal_tv);
        selectAllVerticalLayout = findViewById(QuiResources.id.select_all_vertical_layout);
        selectAllLabelVerticalTv = findViewById(QuiResources.id.select_all_label_vertical_tv);
        selectedCountVerticalTv = findViewById(QuiResources.id.selected_count_vertical_tv);
        customContainerLayout = findViewById(QuiResources.id.custom_container_layout);
        buttonListLayout = findViewById(QuiResources.id.button_list_layout);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling or disabling applies to the two style containers, and the select-all icon gets
        // 0.5 alpha as a visible disabled cue, going back to 1 when enabled again.
        if (enabled) {
            styleButtonLayout.setEnabled(true);
            styleSelectLayout.setEnabled(true);
            selectAllIv.setAlpha(1f);
        } else {
            styleButtonLayout.setEnabled(false);
            styleSelectLayout.setEnabled(false);
            selectAllIv.setAlpha(0.5f);
        }
    }

    /**
     * 直接使用实现，只有一个主按钮 并且点击进行确认
     *
     * @param mainButtonLabel 主按钮文案
     * @param confirmListener 确定按钮监听器
     */
    public void setupBottomActionBar(String mainButtonLabel, final ConfirmListener confirmListener) {
        // Switching to the button style hides the select style, so any select-all text or list
        // buttons set earlier stay in place but off screen.
        styleButtonLayout.setVisibility(View.VISIBLE);
        styleSelectLayout.setVisibility(View.GONE);

        mainButton.setVisibility(View.VISIBLE);
        // The secondary button is only hidden; its earlier label and listener remain until a
        // two-button setup replaces them.
        secondaryButton.setVisibility(View.GONE);

        mainButton.setText(mainButtonLabel);
        // A new listener object replaces the previous one on each call, so only the latest
        // confirmListener is notified.
        mainButton.setOnClickListener(new SingleButtonClickListener(this, confirmListener));
    }

    /**
     * @param mainButtonLabel      主按钮
     * @param secondaryButtonLabel 次按钮
     * @param confirmListener      确定或 取消 按钮监听器
     */
    public void setupBottomActionBar(String mainButtonLabel,
                                     String secondaryButtonLabel,
                                     final ConfirmListener confirmListener) {
        styleButtonLayout.setVisibility(View.VISIBLE);
        styleSelectLayout.setVisibility(View.GONE);

        mainButton.setVisibility(View.VISIBLE);
        secondaryButton.setVisibility(View.VISIBLE);

        mainButton.setText(mainButtonLabel);
        // Main reports true and secondary reports false through the same confirmListener, letting
        // the caller distinguish the two buttons.
        mainButton.setOnClickListener(new MainButtonClickListener(this, confirmListener));

        secondaryButton.setText(secondaryButtonLabel);
        secondaryButton.setOnClickListener(new SecondaryButtonClickListener(this, confirmListener));
    }

    /**
     * @param selectAllLabel                  全选文案
     * @param selectedCount                   已选择个数，number
     * @param isVerticalLayout                样式是纵向还是横向
     * @param customLayout                    自定义布局，添加到自定义容器中
     * @param buttonsConfig                   按钮配置列表
     * @param selectAllLabelClickItemListener 全选->全部选择or取消全部,item按钮点击监听
     */
    public void setupBottomActionBar(String selectAllLabel,
                                     String selectedCount,
                                     boolean isVerticalLayout,
                                     View customLayout,
                                     List<ButtonConfig> buttonsConfig,
                                     final SelectionListener selectAllLabelClickItemListener) {
        // This sets up the select style first, then adds the custom view. The custom container is
        // cleared first, so each call leaves only the view passed in.
        setupBottomActionBar(selectAllLabel,
                selectedCount,
                isVerticalLayout,
                buttonsConfig,
                selectAllLabelClickItemListener);
        customContainerLayout.removeAllViews();
        // If customLayout already has a parent, addView throws IllegalStateException, so pass a
        // view that is not attached elsewhere.
        customContainerLayout.addView(customLayout);
    }

    /**
     * @param selectAllLabel                  全选文案
     * @param selectedCount                   已选择个数，number
     * @param isVerticalLayout                样式是纵向还是横向
     * @param buttonsConfig                   按钮配置列表
     * @param selectAllLabelClickItemListener 全选->全部选择or取消全部,item按钮点击监听
     */
    public void setupBottomActionBar(String selectAllLabel,
                                     String selectedCount,
                                     boolean isVerticalLayout,
                                     List<ButtonConfig> buttonsConfig,
                                     final SelectionListener selectAllLabelClickItemListener) {
        styleButtonLayout.setVisibility(View.GONE);
        styleSelectLayout.setVisibility(View.VISIBLE);

        // Only the chosen orientation's label pair gets the new text; the hidden pair keeps what
        // it showed before, so switching orientation needs a fresh setup call with the text.
        if (isVerticalLayout) {
            selectAllHorizontalLayout.setVisibility(View.GONE);
            selectAllVerticalLayout.setVisibility(View.VISIBLE);
            selectAllLabelVerticalTv.setText(selectAllLabel);
            selectedCountVerticalTv.setText(selectedCount);
        } else {
            selectAllHorizontalLayout.setVisibility(View.VISIBLE);
            selectAllVerticalLayout.setVisibility(View.GONE);
            selectAllLabelHorizontalTv.setText(selectAllLabel);
            selectedCountHorizontalTv.setText(selectedCount);
        }

        // Replaces any earlier select-all listener, so the latest SelectionListener receives both
        // select-all and item clicks.
        selectAllLayout.setOnClickListener(new SelectAllClickListener(this, selectAllLabelClickItemListener));

        // Buttons added by an earlier call are removed first, so a null or empty list leaves none
        // on screen.
        buttonListLayout.removeAllViews();
        if (buttonsConfig == null || buttonsConfig.isEmpty()) {
            return;
        }

        // Buttons are built in list order, and each one's position in the list becomes the index
        // reported to onItemClick.
        int listSize = buttonsConfig.size();
        for (int i = 0; i < listSize; i++) {
            ButtonConfig buttonConfig = buttonsConfig.get(i);

            // Padding values from the config pass through ImageBridge.dp2px before use as pixel
            // padding; with the defaults that is 24 horizontally and 12 vertically before
            // conversion.
            int paddingHorizontal = ImageBridge.dp2px(context, buttonConfig.paddingHorizontal);
            int paddingVertical = ImageBridge.dp2px(context, buttonConfig.paddingVertical);

            QNUIButton buttonView = new QNUIButton(context);
            buttonView.setText(buttonConfig.label);
            buttonView.setButtonStyle(buttonConfig.buttonStyle);
            // Text size is applied in density-independent units directly, so no dp2px conversion
            // is needed here.
            buttonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonConfig.textSize);
            buttonView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only buttons before the last get an end margin, taken from their own config, so
            // spacing sits between buttons and not after the row; with three buttons, indexes 0
            // and 1 get a margin and index 2 does not.
            if (i < listSize - 1){
                params.setMarginEnd(ImageBridge.dp2px(context, buttonConfig.margin));
            }
            buttonListLayout.addView(buttonView, params);

            // The listener captures i, so tapping the second button calls onItemClick(1).
            buttonView.setOnClickListener(new ItemClickListener(this, selectAllLabelClickItemListener, i));
        }
    }

    /**
     * Receives true from the main button in either button-style setup and false from the secondary
     * button.
     */
    public interface ConfirmListener {
        void onConfirm(boolean confirm);
    }

    /**
     * onSelectAllClick fires for the select-all area, and onItemClick for a generated button with
     * its zero-based list index.
     */
    public interface SelectionListener {
        void onSelectAllClick();

        void onItemClick(int position);
    }

    /**
     * Read once per button during setup; changing a config afterwards does not affect buttons
     * already built.
     */
    public static class ButtonConfig {
        /**
         * 文案
         */
        public String label;
        /**
         * 按钮样式，默认qui button 灰色
         */
        public QNUIButton.ButtonStyle buttonStyle = QNUIButton.ButtonStyle.GRAY;
        /**
         * 字号，默认qui button 16dp
         */
        public int textSize = 16;
        /**
         * Vertical padding goes to top and bottom, horizontal to left and right, both converted
         * with ImageBridge.dp2px when the button is built.
         */
        public int paddingVertical = 12;
        public int paddingHorizontal = 24;

        /**
         * 和后一个按钮的间距
         */
        public int margin = 12;
    }
}
