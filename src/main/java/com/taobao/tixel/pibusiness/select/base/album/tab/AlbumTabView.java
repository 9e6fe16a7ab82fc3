/*
 * Lays out a three-column media grid in a FrameLayout together with empty, loading and
 * no-permission views, plus a date indicator that works as a draggable fast-scroll thumb.
 * ScrollSyncListener shows the indicator when the user starts scrolling, moves it in step with the
 * list, and reports the first row's last position so the presenter can set its text. Dragging the
 * indicator itself through onTouch scrolls the list in proportion. A shared hideIndicatorTask
 * hides it two seconds after scrolling or touching ends, unless the thumb is still held. The show
 * methods switch which of the four content views is visible.
 */
package com.taobao.tixel.pibusiness.select.base.album.tab;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.piuikit.common.SpacesItemDecoration;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.piuikit.widget.DefaultEmptyView;
import com.taobao.tixel.piuikit.widget.DefaultLoadingView;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

/**
 * 相册中Video 或者 Image 视图
 */
public class AlbumTabView extends FrameLayout implements View.OnTouchListener {
    private DefaultEmptyView emptyView;
    private DefaultLoadingView loadingView;
    private NoPermissionView noPermissionView;
    TextView timeIndicator;
    private RecyclerView recyclerView;
    /**
     * True while a finger is on the indicator; while set, ScrollSyncListener stops positioning it
     * from the scroll offset and hideIndicatorIfIdle will not hide it.
     */
    boolean touching = false;
    private int recyclerTopOnScreen = 0;
    /**
     * Last position sent to positionListener, so the same position is not sent again on every
     * scroll frame.
     */
    int lastReportedPosition = -1;
    PositionListener positionListener;
    private float mLastTouchY = -1;
    /**
     * One shared Runnable instance, so removeCallbacks here and in ScrollSyncListener can cancel a
     * pending hide.
     */
    Runnable hideIndicatorTask = this::hideIndicatorIfIdle;

    public AlbumTabView(@NonNull Context context,
                        RecyclerView.Adapter adapter,
                        PositionListener positionListener) {
        super(context);
        this.positionListener = positionListener;
        // Children are stacked in the order they are added, so the time indicator, added last,
        // draws above the grid and the state views.
        initRecyclerView(adapter);
        addEmptyView();
        addLoadingView();
        addNoPermissionView();
        addTimeIndicator();
        showContent();
    }

    private void addEmptyView() {
        emptyView = new DefaultEmptyView(getContext());
        emptyView.setRetryVisible(false);
        addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void addLoadingView() {
        loadingView = new DefaultLoadingView(getContext());
        addView(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void initRecyclerView(RecyclerView.Adapter adapter) {
        recyclerView = new RecyclerView(getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // This span count of 3 is the same 3 that ScrollSyncListener uses to find the last item of
        // the first visible row.
        recyclerView.addItemDecoration(new SpacesItemDecoration(3, UiStyles.dp12));
        recyclerView.setHasFixedSize(true);
        recyclerView.setClipToPadding(false);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);
        // With clipToPadding off, the bottom padding lets the last rows scroll up past the bottom
        // edge while items still draw into the padding area.
        recyclerView.setPadding(0, 0, 0, UiStyles.dimen167dp);
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerView.addOnScrollListener(new ScrollSyncListener(this, layoutManager));
    }

    private void hideIndicatorIfIdle() {
        if (!touching) {
            hideTimeIndicator();
        }
    }

    private void addNoPermissionView() {
        noPermissionView = new NoPermissionView(
            getContext(),
            "读取相册需要打开相册权限哦",
            positionListener
        );
        addView(noPermissionView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void addTimeIndicator() {
        timeIndicator = UiViewFactory.createTextView(getContext(), Color.WHITE, 14);
        timeIndicator.setGravity(Gravity.CENTER);
        timeIndicator.setPadding(UiStyles.dp12, 0, UiStyles.dp12, 0);
        Drawable drawable = DrawableFactory.createSolidRoundedGradient(
            UiStyles.colorHex99000000,
            UiStyles.dimen18dp
        );
        timeIndicator.setBackground(drawable);
        timeIndicator.setMinWidth(UiStyles.dp60);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            UiStyles.dimen36dp
        );
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.topMargin = UiStyles.dp20;
        addView(timeIndicator, layoutParams);
        timeIndicator.setOnTouchListener(this);
        // Starts hidden; the first drag of the list shows it.
        timeIndicator.setVisibility(GONE);
    }

    final void showTimeIndicator() {
        timeIndicator.setVisibility(VISIBLE);
        // Slides in from 80dp beyond its right-gravity spot to 20dp inside it while fading in,
        // both over 250 ms.
        ObjectAnimator
            .ofFloat(timeIndicator, "translationX", UiStyles.dimen80dp, -UiStyles.dp20)
            .setDuration(250)
            .start();
        ObjectAnimator
            .ofFloat(timeIndicator, "alpha", 0f, 1f)
            .setDuration(250)
            .start();
    }

    private void hideTimeIndicator() {
        ObjectAnimator
            .ofFloat(timeIndicator, "translationX", -UiStyles.dp20, UiStyles.dimen80dp)
            .setDuration(250)
            .start();
        ObjectAnimator animator = ObjectAnimator
            .ofFloat(timeIndicator, "alpha", 1f, 0f)
            .setDuration(250);
        // The listener sets the view GONE only when the fade ends, which is the state
        // ScrollSyncListener checks before showing it again.
        animator.addListener(new HideIndicatorAnimatorListener(this));
        animator.start();
    }

    private void slideIndicatorIn() {
        // While the indicator is held, it moves left by a third of the screen width: from -dp20 to
        // -screenWidth / 3 + dp20. For example, a width of 1080 px and a dp20 of 60 px give -300
        // px. slideIndicatorOut plays the same move in reverse.
        ObjectAnimator
            .ofFloat(timeIndicator, "translationX", -UiStyles.dp20,
                -UiStyles.screenWidth / 3 + UiStyles.dp20)
            .start();
    }

    private void slideIndicatorOut() {
        ObjectAnimator.ofFloat(timeIndicator, "translationX",
            -UiStyles.screenWidth / 3 + UiStyles.dp20, -UiStyles.dp20)
            .start();
    }

    public void showNoPermission() {
        noPermissionView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Window Y of the grid, measured on a touch while the cached value is still zero or less.
        if (recyclerTopOnScreen <= 0) {
            int[] location = new int[2];
            recyclerView.getLocationInWindow(location);
            recyclerTopOnScreen = location[1];
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = event.getRawY();
                touching = true;
                slideIndicatorIn();
                // 监控时间indecator 显示
                TrackUtils.sendHomeClick("quick_scroll_btn_show", null);
                break;
            // ACTION_UP, ACTION_CANCEL and every other unlisted action land here: the indicator
            // slides back and a hide is scheduled two seconds out, with any pending hide removed
            // first so only one is queued.
            case MotionEvent.ACTION_UP:
            default:
                // 离开屏幕后，重新加入 监听 hide Indicator 事件
                slideIndicatorOut();
                touching = false;
                // 延迟2秒再隐藏
                removeCallbacks(hideIndicatorTask);
                postDelayed(hideIndicatorTask, 2000);
                break;
            case MotionEvent.ACTION_MOVE:
                final float diffY = event.getRawY() - mLastTouchY;
                if (diffY != 0) {
                    int totalRecyclerHeight =
                        recyclerView.computeVerticalScrollRange() - recyclerView.getMeasuredHeight();
                    int recyclerViewContentHeight =
                        recyclerView.getHeight() - UiStyles.dimen260dp;
                    // The thumb's Y is clamped to the range 0 to height minus 260dp. At either
                    // bound the list jumps to its first or last item. Otherwise it scrolls by the
                    // thumb's move times the scrollable distance over the track length: a 1000 px
                    // track, 20000 px scrollable and a 10 px move give scrollBy 200.
                    float newIndicatorPosY =
                        timeIndicator.getTranslationY() + diffY;
                    if (newIndicatorPosY < 0) {
                        newIndicatorPosY = 0;
                    } else if (newIndicatorPosY > recyclerViewContentHeight) {
                        newIndicatorPosY = recyclerViewContentHeight;
                    }
                    float indicatorPositionIncrement
                        = newIndicatorPosY - timeIndicator.getTranslationY();
                    timeIndicator.setTranslationY(newIndicatorPosY);
                    if (newIndicatorPosY == 0) {
                        recyclerView.scrollToPosition(0);
                    } else if (newIndicatorPosY == recyclerViewContentHeight) {
                        recyclerView.scrollToPosition(
                            recyclerView.getAdapter().getItemCount() - 1);
                    } else {
                        recyclerView.scrollBy(
                            0,
                            (int) (indicatorPositionIncrement * totalRecyclerHeight / recyclerViewContentHeight)
                        );
                    }
                }
                // Updated on every move so each move is measured from the previous event.
                mLastTouchY = event.getRawY();
                break;
        }
        // Consuming every event keeps this view receiving the later move and up events of the
        // gesture.
        return true;
    }

    void setTimeIndicatorText(String text) {
        timeIndicator.setText(text);
    }

    /**
     * Each show method makes exactly one of the grid, empty, loading and no-permission views
     * visible and leaves the time indicator as it is.
     */
    public void showContent() {
        recyclerView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        noPermissionView.setVisibility(GONE);
    }

    public void showEmpty() {
        emptyView.setVisibility(VISIBLE);
        recyclerView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        noPermissionView.setVisibility(GONE);
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        recyclerView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        noPermissionView.setVisibility(GONE);
    }

    /**
     * Combines scroll position reports with the settings click from NoPermissionView, so one
     * object serves both.
     */
    interface PositionListener extends NoPermissionView.SettingsClickListener {
        void onPositionChanged(int position);
    }
}
