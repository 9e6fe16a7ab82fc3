/*
 * Snaps a vertical RecyclerView to a cell after a fast fling or after a drag comes to rest, and
 * reports the newly selected cell to the layout engine. attachToRecyclerView registers this object
 * as the fling listener and adds a SnapScrollListener. A fling runs through
 * findTargetSnapPosition, which picks an adapter position and sets the slide state fields; a
 * SnapSmoothScroller then moves there and asks calculateDistanceToFinalSnap for the last offset. A
 * drag that settles runs through snapToTarget, which picks a child with findSnapChild and scrolls
 * by the same offset. Cells taller than the list are passed through in steps of slideDistance, and
 * scrollState and scrollingDown are shared with the scroll listener.
 */
package com.taobao.tao.flexbox.layoutmanager.component.listsnap;

import android.graphics.PointF;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tao.flexbox.layoutmanager.ResourceIds;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Snaps list cells on fling and when a drag ends, with a slide distance
 * for cells taller than the list.
 */
public class InstagramPageSnapHelper extends RecyclerView.OnFlingListener {
    @Nullable
    private OrientationHelper verticalHelper;

    @Nullable
    private OrientationHelper horizontalHelper;

    RecyclerView mRecyclerView;

    //StartOffset will place snap view start after scroll animation
    private int startOffset = 0;
    /**
     * snapThreshold is how far a cell's top must rise above the list bottom before a downward drag
     * snaps to it, where 0 means 100 + startOffset; alternateThreshold replaces it for upward
     * drags and falls back to that value when 0.
     */
    private int snapThreshold, alternateThreshold;
    private int slideDistance;
    /**
     * Compared with velocityY for cells taller than the list; a fling slower than this takes the
     * slide branches in findTargetSnapPosition.
     */
    private int flingVelocityThreshold = 0;
    /**
     * Set by findTargetSnapPosition and read later by calculateSlideOffset when the scroller
     * reaches its target: slidingPast moves a fixed slideDistance, and slidingBack lines up the
     * bottom of slideTarget with the list bottom.
     */
    private View slideTarget;
    private boolean slidingBack, slidingPast;
    private boolean scrollingForward;
    /**
     * Subtracted from a cell's height before deciding whether the cell is taller than the list.
     */
    private int edgePadding = 0;

    final private RecyclerView.OnScrollListener mScrollListener = new SnapScrollListener(this);

    boolean scrollingDown = true;
    /**
     * IDLE - 1 means no gesture is tracked; the listener sets DRAGGING and onFling sets IDLE, and
     * only DRAGGING lets a settled scroll snap.
     */
    int scrollState = RecyclerView.SCROLL_STATE_IDLE - 1;

    /**
     * Read by SnapSmoothScroller.calculateSpeedPerPixel, so a larger value slows the approach to a
     * fling target.
     */
    float millisecondsPerInch = 100f;
    /**
     * Passed to action.update in SnapSmoothScroller.onTargetFound to ease the final snap move.
     */
    Interpolator mInterpolator = new QuinticOutInterpolator(this);

    /**
     * Returns the vertical scroll in pixels for the target. In the slidingBack case, a 2000 px
     * cell in a 1000 px list with start -1200 and startOffset 0 gives 2000 - 1000 - 1200 = -200,
     * moving the cell's bottom from 800 down to 1000. By default the cell's top is brought to the
     * top padding, or to 0 when it sits within half the padding; with padding 40, a start of 300
     * gives 260 and a start of 10 gives 10.
     */
    private int calculateSlideOffset(View target, @NonNull OrientationHelper helper) {
        int distance;

        if (slidingPast) {
            if (scrollingForward) {
                distance = slideDistance;
            } else {
                distance = -slideDistance;
            }
        } else if (slidingBack && slideTarget == target && helper.getDecoratedStart(target) <= 0) {
            distance = (target.getHeight() - mRecyclerView.getHeight() + helper.getDecoratedStart(target)) + startOffset;
        } else {
            distance = helper.getDecoratedStart(target);
            if (distance >= helper.getStartAfterPadding() / 2) {
                distance -= helper.getStartAfterPadding();
            }
        }

        return distance;
    }

    /**
     * Picks the attached child with the smallest decorated start, so the result does not depend on
     * child index order; null when nothing is attached.
     */
    private View findTopmostChild(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) return null;

        View topMostChild = null;

        int top = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            final int childStart = helper.getDecoratedStart(child);
            if (childStart < top) {
                top = childStart;
                topMostChild = child;
            }
        }
        return topMostChild;
    }

    /**
     * Walks children in layout order, and the first child becomes the candidate unless it covers
     * the whole list, in which case nothing snaps. A later child can replace the candidate only
     * while the candidate straddles the top edge. Scrolling down, its top must be at least
     * targetThreshold above the list bottom: with height 1000 and threshold 100, a top of 950 is
     * skipped and 850 is taken. Scrolling up, the candidate's bottom must be under the threshold.
     */
    @Nullable
    private View findSnapChild(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull OrientationHelper helper, boolean foundWithIdleCheck, boolean scrollingDown) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) return null;

        if (!(layoutManager instanceof LinearLayoutManager)) {
            return null;
        }

        LinearLayoutManager mLayoutManager = (LinearLayoutManager) layoutManager;

        // With the idle check on, a list resting on its fully visible last item is left where it
        // is.
        if (foundWithIdleCheck && isLastItemFullyVisible(mLayoutManager))
            return null;

        View firstChildOnScreen = null;
        int topMin = Integer.MAX_VALUE;
        int bottomMin = Integer.MAX_VALUE;

        for (int i = 0; i < mLayoutManager.getChildCount(); i++) {
            final View child = mLayoutManager.getChildAt(i);
            final int childStart = helper.getDecoratedStart(child);
            final int childEnd = helper.getDecoratedEnd(child);

            if (i == 0) {
                if (childStart <= 0 && childEnd >= mRecyclerView.getHeight()) { //this means child height is extended.
                    return null;
                }
            } else {
                if (!(topMin < 0 && bottomMin > 0)) {
                    continue;
                }

                int targetThreshold = snapThreshold == 0 ? 100 + startOffset : snapThreshold;
                if (scrollingDown) {
                    if (mRecyclerView.getHeight() - childStart < targetThreshold) {//Bottom threshold
                        // A child whose top is within startOffset of the bottom stops the search,
                        // so no snap happens at all.
                        if (mRecyclerView.getHeight() - childStart <= startOffset) { //Bottom reach threshold;
                            return null;
                        }
                        continue;
                    }
                } else {//Top threshold
                    targetThreshold = alternateThreshold != 0 ? alternateThreshold : targetThreshold;
                    if (bottomMin >= targetThreshold) {
                        continue;
                    }
                }
            }
            firstChildOnScreen = child;
            topMin = childStart;
            bottomMin = childEnd;

        }

        return firstChildOnScreen;
    }

    private boolean isLastItemFullyVisible(LinearLayoutManager layoutManager) {
        final int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        final int itemCount = layoutManager.getItemCount();
        return lastVisibleItemPosition == itemCount - 1;
    }

    /**
     * Climbs from the child's LayoutNode to the nearest ancestor of type "cell", takes that cell's
     * index among its parent's children, and sends "onselectchanged" with the index only when it
     * differs from selectedIndex. Both the drag path (snapToTarget) and the fling path
     * (SnapSmoothScroller.onTargetFound) call this before scrolling.
     */
    final void notifySelectionChanged(View targetChild) {
        final LayoutNode childNode = (LayoutNode) targetChild.getTag(ResourceIds.IdRes2.layout_manager_cell_tag_id);
        if (childNode == null) {
            return;
        }
        LayoutNode cellRoot = childNode.getParent();
        while (cellRoot != null && !"cell".equals(cellRoot.getType())) {
            cellRoot = cellRoot.getParent();
        }

        if (cellRoot != null && cellRoot.getParent() != null) {
            final List<LayoutNode> collectionChildrenNode = cellRoot.getParent().getChildren();
            if (collectionChildrenNode == null || collectionChildrenNode.size() <= 0) {
                return;
            }
            final int selectedIndex = collectionChildrenNode.indexOf(cellRoot);
            if (selectedIndex < 0 || cellRoot.getEngine() == null) {
                return;
            }
            if (selectedIndex != this.selectedIndex) {
                this.selectedIndex = selectedIndex;
                Map map = new HashMap();
                map.put("index", selectedIndex);
                cellRoot.getEngine().sendMessage(34, childNode, "onselectchanged", null, map, null);
            }
        }
    }

    /**
     * Last index sent by notifySelectionChanged; it starts at 0, so a first selection of index 0
     * sends no message.
     */
    private int selectedIndex;

    private void destroyCallbacks() {
        mRecyclerView.removeOnScrollListener(mScrollListener);
        mRecyclerView.setOnFlingListener(null);
    }


    @NonNull
    private OrientationHelper getHorizontalHelper(
            @NonNull RecyclerView.LayoutManager layoutManager) {
        // A helper is rebuilt when it is missing or when the manager differs from the one the
        // helper was built for.
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    @NonNull
    private OrientationHelper getVerticalHelper(
            @NonNull RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    /**
     * Only one fling listener can be set on a RecyclerView, so attaching to a view that already
     * has one throws before anything is registered.
     */
    private void setupCallbacks() throws IllegalStateException {
        if (mRecyclerView.getOnFlingListener() != null) {
            throw new IllegalStateException("An instance of OnFlingListener already set.");
        }
        mRecyclerView.addOnScrollListener(mScrollListener);
        mRecyclerView.setOnFlingListener(this);
    }

    /**
     * Returns true only after a smooth scroll has started; false leaves the fling to
     * RecyclerView's own handling.
     */
    private boolean snapFromFling(
            @NonNull RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return false;
        }

        RecyclerView.SmoothScroller smoothScroller = createScroller(layoutManager);
        if (smoothScroller == null) {
            return false;
        }

        int targetPosition = findTargetSnapPosition(layoutManager, velocityX, velocityY);
        if (targetPosition == RecyclerView.NO_POSITION) {
            return false;
        }

        smoothScroller.setTargetPosition(targetPosition);
        layoutManager.startSmoothScroll(smoothScroller);
        return true;
    }

    /**
     * Always measures with the vertical helper and always applies the last-item idle check.
     */
    @Nullable
    public View findSnapView(@NonNull RecyclerView.LayoutManager layoutManager, boolean scrollingDown) {
        return findSnapChild(layoutManager, getVerticalHelper(layoutManager), true, scrollingDown);
    }

    /**
     * Unregisters the callbacks but keeps mRecyclerView, so attaching the same view again passes
     * the early return in attachToRecyclerView, because its fling listener is no longer this
     * object.
     */
    public void release() {
        if (mRecyclerView != null)
            destroyCallbacks();

    }

    /**
     * Returns true only when a nonzero scroll was started; the selection is reported before the
     * scroll begins.
     */
    boolean snapToTarget() {
        if (mRecyclerView == null) return false;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        View targetChild = findSnapView(layoutManager, scrollingDown);
        if (targetChild == null) {
            return false;
        }
        int[] outOffset = calculateDistanceToFinalSnap(layoutManager, targetChild);
        if (outOffset[0] != 0 || outOffset[1] != 0) {
            notifySelectionChanged(targetChild);
            mRecyclerView.smoothScrollBy(outOffset[0], outOffset[1]);
            return true;
        }
        return false;
    }

    /**
     * Attaching the same view again does nothing while its callbacks are still registered. Callbacks on the previous view are removed
     * first, and a snap is tried at once on the new view.
     */
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView)
            throws IllegalStateException {
        if (this.mRecyclerView == recyclerView
                && (recyclerView == null || recyclerView.getOnFlingListener() == this)) {
            return; // nothing to do
        }
        if (this.mRecyclerView != null) {
            destroyCallbacks();
        }
        mRecyclerView = recyclerView;
        if (mRecyclerView != null) {
            setupCallbacks();
            snapToTarget();
        }
    }


    /**
     * Only the vertical component is computed, so out[0] stays 0, and a layout manager that is not
     * linear gets {0, 0}.
     */
    @NonNull
    public int[] calculateDistanceToFinalSnap(
            @NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        final int[] out = new int[2];
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return out;
        }
        final LinearLayoutManager linearLayout = (LinearLayoutManager) layoutManager;
        if (linearLayout.canScrollVertically()) {
            out[1] = calculateSlideOffset(targetView, getVerticalHelper(linearLayout));
        }

        return out;
    }

    /**
     * A new scroller is built for each fling and carries this helper's speed and interpolator.
     */
    @Nullable
    public RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) || mRecyclerView == null) {
            return null;
        }
        return new SnapSmoothScroller(this, mRecyclerView.getContext());
    }

    //Calculate the target position for a fling
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX,
                                      int velocityY) {
        // Each early exit also clears the slide state, so a slide chosen for an earlier fling is
        // not applied to a later snap.
        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            slidingBack = false;
            slidingPast = false;
            slideTarget = null;
            return RecyclerView.NO_POSITION;
        }

        View currentView = null;

        OrientationHelper helper;


        if (layoutManager.canScrollVertically()) {
            helper = getVerticalHelper(layoutManager);
            currentView = findTopmostChild(layoutManager, helper);
        } else if (layoutManager.canScrollHorizontally()) {
            helper = getHorizontalHelper(layoutManager);
            currentView = findTopmostChild(layoutManager, helper);
        } else {
            slidingBack = false;
            slidingPast = false;
            slideTarget = null;
            return RecyclerView.NO_POSITION;
        }

        if (currentView == null) {
            slidingBack = false;
            slidingPast = false;
            slideTarget = null;
            return RecyclerView.NO_POSITION;
        }

        boolean staying = true;
        int currentPosition = layoutManager.getPosition(currentView);

        if (currentPosition == RecyclerView.NO_POSITION) {
            slidingBack = false;
            slidingPast = false;
            slideTarget = null;
            return RecyclerView.NO_POSITION;
        }

        // Forward means positive velocity along the scroll axis, which is the direction of later
        // positions in a layout that is not reversed.
        scrollingForward = layoutManager.canScrollHorizontally() ? velocityX > 0 : velocityY > 0;
        boolean targetIsEnd = false;

        PointF vectorForEnd;
        // targetIsEnd is true when the vector toward the last item is negative, as in a reversed
        // layout, and the position steps below are then inverted.
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider
                && (vectorForEnd = ((RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager).computeScrollVectorForPosition(itemCount - 1)) != null) {
            targetIsEnd = vectorForEnd.x < 0 || vectorForEnd.y < 0;
        }

        // Cells taller than the list are measured with the vertical helper
        if (scrollingForward) {
            // Example with a 1000 px list and a cell ending at 1500, which gives overScroll 500:
            // on a slow fling, slideDistance 600 chooses slidingBack so the cell's bottom lines
            // up, and slideDistance 300 chooses slidingPast, moving 300 px further into the cell.
            if (currentView.getHeight() - edgePadding > mRecyclerView.getHeight()) {
                int overScroll;
                int distanceTopToTop = verticalHelper.getDecoratedStart(currentView);
                overScroll = verticalHelper.getDecoratedEnd(currentView) - mRecyclerView.getHeight();

                if (flingVelocityThreshold > velocityY) {
                    if (overScroll > slideDistance) { //Over scroll to snapping
                        slidingPast = true;
                        slideTarget = currentView;
                        slidingBack = false;
                        staying = false;
                    } else if (overScroll < 0) { //In view port and awaiting for scrolling in range
                        slideTarget = null;
                        slidingBack = false;
                        slidingPast = false;
                    } else if (overScroll <= slideDistance) { //move out of view port and will be snapped
                        slideTarget = currentView;
                        slidingBack = true;
                        slidingPast = false;
                        staying = false;
                    }
                } else {
                    if (overScroll <= slideDistance) { //out of view port but awaiting for scroll
                        slideTarget = null;
                        slidingBack = false;
                        slidingPast = false;
                    } else {                            //move out of view port with decent velocity
                        slideTarget = currentView;
                        slidingBack = true;
                        slidingPast = false;
                        staying = false;
                    }
                }
            } else {
                slidingPast = false;
                slidingBack = false;
                slideTarget = null;
            }
            if (!staying) {
                // Cancels the step below, so a sliding fling targets the current cell and
                // calculateSlideOffset supplies the distance.
                currentPosition += targetIsEnd ? 1 : -1;
            }
        } else {
            if (currentView.getHeight() - edgePadding > mRecyclerView.getHeight()) {

                int overScroll;
                int distanceTopToTop = verticalHelper.getDecoratedStart(currentView);
                overScroll = verticalHelper.getDecoratedEnd(currentView) - mRecyclerView.getHeight();

                // For backward flings overScroll is taken as how far the cell's top sits above the
                // list top.
                overScroll = -distanceTopToTop;
                if (flingVelocityThreshold > -velocityY) {
                    if (overScroll > slideDistance) { //Over scroll to snapping
                        // From rest, a slow backward fling first slides back to align the cell's
                        // bottom; if a slide is already under way, it moves on by slideDistance
                        // instead.
                        if (!(!slidingBack && !slidingPast)) {
                            slidingPast = true;
                            slideTarget = currentView;
                            slidingBack = false;
                        } else {
                            slidingPast = false;
                            slideTarget = currentView;
                            slidingBack = true;
                        }
                    } else if (overScroll > 0 && overScroll <= slideDistance) { //In view port and awaiting for scrolling in range
                        slidingPast = false;
                        slidingBack = false;
                        slideTarget = null;
                    }
                } else {
                    slidingPast = false;
                    slidingBack = false;
                    slideTarget = null;
                }
            } else {
                // A backward fling over a normal cell steps one position forward only when the
                // previous fling was sliding back; otherwise it targets the topmost cell.
                staying = !slidingBack;
                slidingPast = false;
                slidingBack = false;
                slideTarget = null;
            }
            if (!staying) {
                currentPosition++;
            }
        }


        // Forward flings step one position toward the end, with the step inverted in reversed
        // layouts, while backward flings keep the topmost, partly hidden cell. With topmost
        // position 4 in a normal layout, forward gives 5 and backward gives 4.
        if (targetIsEnd) {
            if (scrollingForward) {
                currentPosition--;
            }
        } else {
            if (scrollingForward) {
                currentPosition++;
            }
        }

        return currentPosition;
    }

    /////////////////////////////////////////////
    //Settings
    ////////////////////////////////////////////
    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public void setSnapThreshold(int snapThreshold) {
        this.snapThreshold = snapThreshold ;
    }

    public void setAlternateThreshold(int alternateThreshold) {
        this.alternateThreshold = alternateThreshold ;
    }

    public void setFlingVelocityThreshold(int flingVelocityThreshold) {
        this.flingVelocityThreshold = flingVelocityThreshold;
    }

    public void setEdgePadding(int edgePadding) {
        this.edgePadding = edgePadding;
    }

    /**
     * Pixels per second on either axis; slower flings are left to RecyclerView.
     */
    private static final int MIN_FLING_VELOCITY = 1200;


    @Override
    public boolean onFling(int velocityX, int velocityY) {
        final RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        final RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null) {
            return false;
        }
        boolean result = (Math.abs(velocityY) > MIN_FLING_VELOCITY || Math.abs(velocityX) > MIN_FLING_VELOCITY)
                && snapFromFling(layoutManager, velocityX, velocityY);
        if (result) {
            // Marking IDLE keeps SnapScrollListener from running snapToTarget again when this
            // fling's scroll settles.
            scrollState = RecyclerView.SCROLL_STATE_IDLE;
        }
        return result;
    }

    public void setSlideDistance(int slideDistance) {
        this.slideDistance = slideDistance;
    }
}
