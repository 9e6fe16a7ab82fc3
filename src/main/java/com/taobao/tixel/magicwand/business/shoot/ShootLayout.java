/*
 * Builds the follow-shoot screen in code as a RelativeLayout: a title bar on top, then either a
 * centered subtitle or a three-tab nav bar, the caller's content view sized to an aspect ratio, a
 * row of action buttons under the content, and a black bottom panel with a tip, a shoot-guide item
 * and the segment list. initViews sizes the content first, then adds children in the order the
 * BELOW rules need, since each anchor must already exist with an id. Clicks from the buttons,
 * title and tabs all reach the one ShootListener passed in. The owner then drives which parts are
 * visible through the package-level show, select and set methods.
 */
package com.taobao.tixel.magicwand.business.shoot;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleActions;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleContainerView;
import com.taobao.tixel.magicwand.business.templatedetail.AspectRatioUtil;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.view.CommonEmptyView;
import com.taobao.tixel.magicwand.common.view.CommonTitleView;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.magicwand.common.view.videosegment.CutSegmentItemView;
import com.taobao.tixel.magicwand.common.view.videosegment.SegmentData;
import com.taobao.tixel.magicwand.common.view.videosegment.SegmentGroupView;
import com.taobao.tixel.magicwand.common.view.videosegment.SegmentListener;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.util.drawable.ScreenUtils;
import com.taobao.tixel.util.drawable.ViewUtils2;

import java.util.List;

class ShootLayout extends RelativeLayout {
    /**
     * Callback for the user actions on this screen. It also extends BubbleActions and
     * SegmentListener, so the same object can be handed to the bubble container and the segment
     * group.
     */
    interface ShootListener extends BubbleActions, SegmentListener {
        void onTitleBack();

        void onTitleNext();

        void onCourseTabSelected();

        void onEffectsTabSelected();

        void onMineTabSelected();

        void onRestart();

        void onGotoShoot();

        void onGoEdit();

        void onEditWord();
    }

    /**
     * Despite its name, computeSize subtracts this sum of two dp12 units from the height budget,
     * not from the width.
     */
    private static final int horizontalPadding = ThemeConstants.dp12 * 2;

    /**
     * These four heights are used only to reserve vertical space in computeSize; topBarHeight and
     * tabsHeight are not applied to the title or nav views themselves.
     */
    private static final int bottomBarHeight = ThemeConstants.dimen100Dp;
    private static final int captureHeight = ThemeConstants.dimen42Dp;
    private static final int topBarHeight = ThemeConstants.dimen100Dp;
    private static final int tabsHeight = ThemeConstants.dp44;

    private CommonTitleView titleView;

    private TextView tipText;
    private FrameLayout segmentContainer;
    private CutSegmentItemView cutSegmentItem;
    private SegmentGroupView segmentGroup;
    private EditWordView editWordView;
    private BubbleNavView navView;
    /**
     * emptyView, contentView and bubbleContainer are package-visible so ShootTabListener can
     * switch their visibility when a tab is chosen.
     */
    CommonEmptyView emptyView;
    View contentView;
    BubbleContainerView bubbleContainer;
    private TextView subtitleText;

    /**
     * Content size in pixels, set by computeSize. It also sizes the empty view, bubble container,
     * button group and half-width buttons, so it must be set before any of them are built.
     */
    private int contentWidth;
    private int contentHeight;
    private TextView gotoShootButton;
    private FrameLayout buttonGroup;
    private TextView saveSegmentButton;
    private TextView restartButton;
    private TextView goEditButton;
    ShootListener listener;

    /**
     * content is added as a child during construction, so it must not already have a parent, or
     * addView throws; aspectRatio goes straight to AspectRatioUtil.
     */
    ShootLayout(@NonNull Context context, View content, int aspectRatio, @NonNull ShootListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(ThemeConstants.color141415);
        initViews(content, aspectRatio);
    }

    /**
     * Marks the guide item chosen and reports it with the guide SegmentData; the mark is not
     * cleared here, clearCutSegmentChoice does that when the owner calls it.
     */
    private void onSegmentSelected(SegmentData segmentData, View v) {
        cutSegmentItem.setChoosed(true);

        if (listener != null) {
            listener.onItemClick(segmentData);
        }
    }

    /**
     * Fixed-height strip pinned to the parent bottom. The tip text, edit-word view, guide item and
     * segment group are later layered inside it as FrameLayout children.
     */
    private void addBottomPanel() {
        segmentContainer = new FrameLayout(getContext());
        segmentContainer.setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, bottomBarHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(segmentContainer, lp);
    }

    private void addTitleView() {
        titleView = new CommonTitleView(getContext());
        // The id is ensured before the nav and subtitle views use titleView.getId() in their BELOW
        // rules.
        ViewUtils2.ensureViewId(titleView);
        titleView.setTitleText(ResourceUtils.getString(R.string.follow_shoot));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ThemeConstants.dimen44Dp);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(titleView, layoutParams);
        // ShootTitleListener reads layout.listener on every click, so that field must stay set.
        titleView.setTitleListener(new ShootTitleListener(this));
    }

    private void addNavView() {
        navView = new BubbleNavView(getContext());
        ViewUtils2.ensureViewId(navView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ScreenUtils.dip2px(getContext(), 230.0F), ThemeConstants.dimen37Dp);
        layoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = ThemeConstants.dimen14Dp;
        addView(navView, layoutParams);
        navView.setTitles(new String[]{
                ResourceUtils.getString(R.string.course),
                ResourceUtils.getString(R.string.effects),
                ResourceUtils.getString(R.string.mine)
        });
        navView.setTabSelectedListener(new ShootTabListener(this));
        // Starts hidden; selectTab shows it for any tab value other than -1000.
        navView.setVisibility(View.INVISIBLE);
    }

    private void addSubtitleView() {

        subtitleText = ViewFactory.createSingleLineTextView(getContext(), ThemeConstants.colorCFD3E4, 16);
        subtitleText.setSingleLine();
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        // Capping the width at contentWidth keeps a long title on one line ending in an ellipsis,
        // never wider than the content.
        subtitleText.setMaxWidth(contentWidth);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, titleView.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = ThemeConstants.dimen14Dp;
        addView(subtitleText, params);
    }

    private void addEmptyView() {
        emptyView = new CommonEmptyView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                contentWidth, contentHeight
        );
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Same size and anchor as the content view but with a smaller topMargin; showContentView
        // and showEmptyView swap between the two.
        params.addRule(RelativeLayout.BELOW, navView.getId());
        params.topMargin = ThemeConstants.dimen10Dp;
        addView(emptyView, params);
        emptyView.setMessageText(ResourceUtils.getString(R.string.shoot_me_empty_msg));
        emptyView.setVisibility(View.INVISIBLE);
    }

    /**
     * One FrameLayout stacks four buttons; showGotoShootState, showSaveState and showPreviewState
     * choose which are visible.
     */
    private void addButtonGroup() {
        buttonGroup = new FrameLayout(getContext());
        RelativeLayout.LayoutParams params = createButtonGroupParams();
        addView(buttonGroup, params);
    }

    private void addGotoShootButton() {
        gotoShootButton = ViewFactory.createTextView(getContext(), Color.WHITE, 15);
        gotoShootButton.setGravity(Gravity.CENTER);
        gotoShootButton.setText(R.string.goto_shoot);
        gotoShootButton.setBackground(DrawableUtils.getClickableRoundRectDrawable(
                ThemeConstants.dimen4Dp, ThemeConstants.colorFA393F));
        // -1, -1 are MATCH_PARENT, so this button covers the whole group.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        buttonGroup.addView(gotoShootButton, params);
        gotoShootButton.setOnClickListener(this::onGotoShootClick);
    }

    private void addRestartButton() {
        restartButton = ViewFactory.createTextView(getContext(), ThemeConstants.colorFA393F, 15);
        restartButton.setGravity(Gravity.CENTER);
        restartButton.setText(R.string.restart_record);
        restartButton.setBackground(DrawableUtils.createStrokeStateDrawable(
                ThemeConstants.dimen4Dp, ThemeConstants.color141415, ThemeConstants.dimen1Dp,
                ThemeConstants.colorFA393F));
        // Right half of the group minus a dimen10Dp gap. With contentWidth 300 and dimen10Dp 10,
        // each side button is 140 wide, leaving 20 pixels between it and the save button on the
        // left.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(contentWidth / 2 - ThemeConstants.dimen10Dp, -1);
        params.gravity = Gravity.RIGHT;
        buttonGroup.addView(restartButton, params);
        restartButton.setOnClickListener(this::onRestartClick);
        restartButton.setVisibility(GONE);
    }

    private RelativeLayout.LayoutParams createButtonGroupParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                contentWidth, captureHeight);
        params.topMargin = ThemeConstants.dp12;
        params.bottomMargin = ThemeConstants.dp12;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Anchored below contentView, so setContentView must run before this.
        params.addRule(RelativeLayout.BELOW, contentView.getId());
        return params;
    }

    private void addSaveSegmentButton() {
        saveSegmentButton = ViewFactory.createTextView(getContext(),
                ThemeConstants.color464853, 15);
        saveSegmentButton.setGravity(Gravity.CENTER);
        saveSegmentButton.setText(R.string.save_segment);
        saveSegmentButton.setBackground(DrawableUtils.getClickableRoundRectDrawable(
                ThemeConstants.dp8, ThemeConstants.color262836));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(contentWidth / 2 - ThemeConstants.dimen10Dp, -1);
        params.gravity = Gravity.LEFT;
        buttonGroup.addView(saveSegmentButton, params);
        // Hidden until showSaveState or showPreviewState runs; enableSaveButton and
        // disableSaveButton switch its look and clickability.
        saveSegmentButton.setVisibility(GONE);
        saveSegmentButton.setOnClickListener(this::onSaveSegmentClick);
    }

    private void addGoEditButton() {
        goEditButton = ViewFactory.createTextView(getContext(), Color.WHITE, 15);
        goEditButton.setGravity(Gravity.CENTER);
        goEditButton.setText(R.string.go_edit);
        goEditButton.setBackground(DrawableUtils.getClickableRoundRectDrawable(
                ThemeConstants.dp8, ThemeConstants.colorFA393F));
        // Added last and filling the whole group, so it draws over the other buttons when visible;
        // it starts GONE.
        buttonGroup.addView(goEditButton, -1, -1);
        goEditButton.setVisibility(GONE);
        goEditButton.setOnClickListener(this::onGoEditClick);
    }

    private void addBubbleContainer() {
        // Gets the same listener, so bubble actions reach ShootListener directly.
        bubbleContainer = new BubbleContainerView(getContext(), listener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                contentWidth, contentHeight);
        params.addRule(RelativeLayout.BELOW, navView.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = ThemeConstants.dimen16Dp;
        // Covers the same rectangle as the content view but is added after it, so it draws on top;
        // ShootTabListener shows it only for tab 2.
        addView(bubbleContainer, params);
    }

    private void addTipText() {
        tipText = ViewFactory.createSingleLineTextView(getContext(),
                ThemeConstants.color858AA0, 12);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = layoutParams.leftMargin = ThemeConstants.dp12;
        // Sits in the top-left corner of the bottom panel.
        segmentContainer.addView(tipText, layoutParams);
    }

    private void addEditWordView() {
        editWordView = new EditWordView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = ThemeConstants.dimen14Dp;
        segmentContainer.addView(editWordView, params);
        editWordView.setVisibility(GONE);
        editWordView.setOnClickListener(this::onEditWordClick);
    }

    private void addCutSegmentItem() {
        cutSegmentItem = new CutSegmentItemView(getContext(), null);
        FrameLayout.LayoutParams cutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ThemeConstants.dp60);
        // Pinned at the left of the bottom panel; segmentGroup gets a dimen56Dp left margin so its
        // items start to the right of this item.
        cutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        cutParams.leftMargin = ThemeConstants.dimen4Dp;
        cutSegmentItem.setCenterText(R.string.shoot_guide);
        segmentContainer.addView(cutSegmentItem, cutParams);
        final SegmentData cutSegment = new SegmentData();
        // -1000 marks the shoot guide item rather than a recorded segment
        cutSegment.mIndex = -1000;
        // Starts chosen, so the guide is the selected item before any segment is tapped.
        cutSegmentItem.setChoosed(true);
        // Every click reports the same captured cutSegment object.
        cutSegmentItem.setOnClickListener((v) -> onSegmentSelected(cutSegment, v));
    }

    private void addSegmentGroup() {
        // The listener receives the segment group's item callbacks directly, while the guide item
        // goes through onSegmentSelected.
        segmentGroup = new SegmentGroupView(getContext(), 1, listener);
        FrameLayout.LayoutParams segmentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ThemeConstants.dp60);
        segmentParams.gravity = Gravity.CENTER_VERTICAL;
        segmentParams.leftMargin = ThemeConstants.dimen56Dp;
        segmentContainer.addView(segmentGroup, segmentParams);
    }

    /**
     * Both right-action variants share the red rounded style and differ only in text;
     * ShootTitleListener reports a click on either one as onTitleNext.
     */
    private void showNextSubCaptureAction() {
        titleView.setRightText(ResourceUtils.getString(R.string.next_sub_capture));
        titleView.setRightTextBackground(DrawableUtils.createSolidRoundRect(
                ThemeConstants.colorFA393F, ThemeConstants.dp2));
        titleView.setRightTextColor(Color.WHITE);
    }

    private void showPreviewWholeAction() {
        titleView.setRightText(ResourceUtils.getString(R.string.preview_whole_video));
        titleView.setRightTextBackground(DrawableUtils.createSolidRoundRect(
                ThemeConstants.colorFA393F, ThemeConstants.dp2));
        titleView.setRightTextColor(Color.WHITE);
    }


    /**
     * The id is ensured first because the button group anchors BELOW this view's id.
     */
    private void setContentView(View contentView) {
        this.contentView = contentView;
        ViewUtils2.ensureViewId(contentView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                contentWidth, contentHeight);
        layoutParams.addRule(RelativeLayout.BELOW, navView.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = ThemeConstants.dimen16Dp;
        addView(contentView, layoutParams);
    }

    private void onEditWordClick(View view) {
        listener.onEditWord();
    }

    private void onGoEditClick(View view) {
        listener.onGoEdit();
    }

    private void onSaveSegmentClick(View view) {
        listener.onGoEdit();
    }

    private void onRestartClick(View view) {
        listener.onRestart();
    }

    private void onGotoShootClick(View view) {
        listener.onGotoShoot();
    }

    /**
     * Order matters. computeSize fills the size fields the views below use. titleView must come
     * before the subtitle and nav, navView before the content, empty and bubble views, contentView
     * before the button group, the group before its buttons, and the bottom panel before its four
     * children. Later siblings also draw over earlier ones that overlap.
     */
    private void initViews(View content, int aspectRatio) {
        ViewUtils2.ensureViewId(this);
        computeSize(aspectRatio);
        addTitleView();
        addSubtitleView();
        addNavView();
        setContentView(content);
        addEmptyView();
        addButtonGroup();
        addGotoShootButton();
        addRestartButton();
        addSaveSegmentButton();
        addGoEditButton();

        addBubbleContainer();

        addBottomPanel();
        addTipText();
        addEditWordView();
        addCutSegmentItem();
        addSegmentGroup();
    }

    /**
     * The width budget is the screen width minus two dp44 margins; the height budget is the screen
     * height minus the bottom bar, capture row, top bar, tabs and padding. For example, if
     * screenWidth were 1080 px and dp44 were 132 px, the width budget would be 1080 - 264 = 816.
     */
    private void computeSize(int aspectRatio) {
        int viewWidth = ThemeConstants.screenWidth - ThemeConstants.dp44 * 2;
        int viewHeight = ThemeConstants.screenHeight - bottomBarHeight
                - captureHeight - topBarHeight - tabsHeight - horizontalPadding;
        // AspectRatioUtil turns the two budgets and the ratio into the final size, which is stored
        // unchanged.
        AspectRatioUtil.Size2 size = AspectRatioUtil.computeSize(viewHeight, viewWidth,
                aspectRatio);
        contentWidth = size.mWidth;
        contentHeight = size.mHeight;
    }

    void onPlaceholderEvent(int event, String oldDesc) {

    }

    /**
     * position indexes into the list last given to setSegmentData.
     */
    void updateSegmentTitle(String title, int position) {
        segmentGroup.updateCover(position, title);
    }

    void clearCutSegmentChoice() {
        cutSegmentItem.setChoosed(false);
    }

    void showContentView() {
        contentView.setVisibility(VISIBLE);
        emptyView.setVisibility(INVISIBLE);
    }

    /**
     * Enabled look: red outline and red text, the same drawable the restart button uses.
     */
    void enableSaveButton() {
        saveSegmentButton.setBackground(DrawableUtils.createStrokeStateDrawable(
                ThemeConstants.dimen4Dp, ThemeConstants.color141415, ThemeConstants.dimen1Dp,
                ThemeConstants.colorFA393F));
        saveSegmentButton.setClickable(true);
        saveSegmentButton.setTextColor(ThemeConstants.colorFA393F);
    }

    /**
     * Greyed fill and text. setClickable(false) stops clicks, but a later setOnClickListener call
     * would make the view clickable again.
     */
    void disableSaveButton() {
        saveSegmentButton.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color262836, ThemeConstants.dp8));
        saveSegmentButton.setClickable(false);
        saveSegmentButton.setTextColor(ThemeConstants.color464853);
    }

    /**
     * Only the goto-shoot button stays visible; the other three are hidden.
     */
    void showGotoShootState() {
        gotoShootButton.setVisibility(VISIBLE);
        saveSegmentButton.setVisibility(GONE);
        goEditButton.setVisibility(GONE);
        restartButton.setVisibility(GONE);
    }

    /**
     * Save and restart split the row, and the title's right action shows the next-sub-capture
     * text; goEditButton's visibility is left unchanged.
     */
    void showSaveState() {
        gotoShootButton.setVisibility(GONE);
        saveSegmentButton.setVisibility(VISIBLE);
        restartButton.setVisibility(VISIBLE);
        showNextSubCaptureAction();
    }

    /**
     * Same buttons as showSaveState; only the title's right action differs.
     */
    void showPreviewState() {
        gotoShootButton.setVisibility(GONE);
        saveSegmentButton.setVisibility(VISIBLE);
        restartButton.setVisibility(VISIBLE);
        showPreviewWholeAction();
    }

    void refreshPreviewAction() {
        showPreviewWholeAction();
    }

    /**
     * contentView is made INVISIBLE, not GONE, so it keeps its space and the button group anchored
     * below it does not move.
     */
    void showEmptyView() {
        contentView.setVisibility(INVISIBLE);
        emptyView.setVisibility(VISIBLE);
    }

    /**
     * Sets the centered subtitle and replaces the segment list that updateSegmentTitle indexes
     * into.
     */
    void setSegmentData(String segmentTitle, List<SubVideoBean> subVideoData) {
        subtitleText.setText(segmentTitle);
        segmentGroup.setSubVideoList(subVideoData);
    }

    void setGotoShootText(int stringResId) {
        gotoShootButton.setText(stringResId);
    }

    /**
     * -1000 is the index given to the shoot-guide item: it shows the subtitle in the nav's slot,
     * and any other value shows the nav. The same value is also passed on as the segment group's
     * selected index.
     */
    void selectTab(int tab) {
        if (tab == -1000) {
            navView.setVisibility(INVISIBLE);
            subtitleText.setVisibility(VISIBLE);
        } else {
            navView.setVisibility(VISIBLE);
            subtitleText.setVisibility(INVISIBLE);
        }
        segmentGroup.setSelectedIndex(tab);
    }

    void setCurTab(int tab) {
        navView.setCurTab(tab);
    }

    /**
     * The tip text sits in the top-left of the bottom panel.
     */
    void setTipText(String message) {
        tipText.setText(message);
    }
}
