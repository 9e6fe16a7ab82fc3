/*
 * Lays out a draft section made of an empty view, a vertical RecyclerView fed by the shared
 * adapter, and a manage toggle, stacked in that add order. The batch bar is not a child of this
 * view: it is added at the bottom of the host activity's content root and shown or hidden by the
 * manage toggle. Clicking manage flips the bar's visibility, swaps the button icon and text, and
 * reports the new mode through onManageToggled. showContentView and showEmptyView switch between
 * the list and empty states, and the empty state also hides the manage button.
 */
package com.taobao.tixel.magicwand.business.main.me.draft;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.main.me.draft.common.DraftContentAdapter;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.magicwand.common.view.widget.DefaultEmptyView;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.QPSession;

class DraftListView extends FrameLayout {
    private RecyclerView recyclerView;
    private DefaultEmptyView emptyView;
    private TextView manageButton;
    private DraftBatchView batchView;

    DraftListView(@NonNull Context context, DraftContentAdapter adapter, DraftListCallback callback) {
        super(context);
        initViews(adapter, callback);
    }

    private void initRecyclerView(DraftContentAdapter adapter) {
        recyclerView = new RecyclerView(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // A fixed size lets adapter updates skip re-measuring the RecyclerView. Turning off change
        // animations stops rebound items from cross-fading. The cast relies on the item animator
        // being a SimpleItemAnimator, as the default one is.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = ThemeConstants.dp24;
        addView(recyclerView, layoutParams);
    }

    /**
     * Order matters here. The empty view is added first so the list and manage button draw above
     * it, and the batch bar is built last from the same callback.
     */
    private void initViews(DraftContentAdapter adapter, DraftListCallback callback) {
        initEmptyView();
        initRecyclerView(adapter);
        initManageButton(callback);
        initBatchView(callback);
    }

    private void initManageButton(DraftListCallback callback) {
        manageButton = ViewFactory.createSingleLineTextView(getContext(), ThemeConstants.color999999, 14);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.rightMargin = ThemeConstants.dp24;
        addView(manageButton, layoutParams);
        manageButton.setOnClickListener(v -> onManageClick(callback, v));
        // Starts in the not-managing look. updateManageButton touches only manageButton, so it
        // works before batchView exists.
        updateManageButton(false);
    }

    private void onManageClick(DraftListCallback callback, View v) {
        // The bar's visibility holds the mode. GONE means not managing, so a click turns managing
        // on, and any other state turns it off.
        if (batchView.getVisibility() == View.GONE) {
            batchView.setVisibility(View.VISIBLE);
            updateManageButton(true);
            callback.onManageToggled(true);
        }
        else {
            batchView.setVisibility(View.GONE);
            updateManageButton(false);
            callback.onManageToggled(false);
        }
    }

    private void initEmptyView() {
        final DefaultEmptyView.Config2 config = new DefaultEmptyView.Config2();
        config.hintRes = R.string.empty_hint_drag;
        config.retryRes = R.string.empty_button_drag;
        emptyView = new DefaultEmptyView(getContext(), config);
        emptyView.setButtonListener(v -> onEmptyButtonClick(v));
        addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        emptyView.setVisibility(GONE);
    }

    private void initBatchView(DraftListCallback callback) {
        batchView = new DraftBatchView(getContext(), callback);
        // getContext() must be an Activity or the cast throws. The bar goes into the activity's
        // content FrameLayout, dimen100Dp tall at the bottom, outside this view's bounds.
        FrameLayout root = ((Activity)getContext()).findViewById(android.R.id.content);
        LayoutParams batchViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeConstants.dimen100Dp);
        batchViewLayoutParams.gravity = Gravity.BOTTOM;
        root.addView(batchView, batchViewLayoutParams);
        batchView.setVisibility(GONE);
    }

    private void onEmptyButtonClick(View v) {
        // QPSession.begin and the "mine" enter op run before the edit picker is opened.
        QPSession.begin();
        ProjectParams.setEnterOp("mine");
        Navigator.openBaseEditPick(getContext());
    }

    private void updateManageButton(boolean b) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), b ? R.drawable.icon_close_gray_small : R.drawable.ic_draft_batch, null);
        // setCompoundDrawables draws with the bounds already set on the drawable, so they must be
        // set first or the icon has zero size. Here it becomes a dp12 square.
        drawable.setBounds(0, 0, ThemeConstants.dp12, ThemeConstants.dp12);
        manageButton.setCompoundDrawablePadding(ThemeConstants.dimen3Dp);
        manageButton.setCompoundDrawables(drawable, null, null, null);
        manageButton.setText(b ? R.string.cancel : R.string.manage);
    }

    /**
     * Hides the bar and restores the manage look without calling onManageToggled, unlike a manage
     * click.
     */
    public void hideBatchView() {
        batchView.setVisibility(View.GONE);
        updateManageButton(false);
    }

    public void setBatchMode(boolean b) {
        batchView.setChecked(b);
    }

    public void setDeleteCount(int count) {
        batchView.setDeleteCount(count);
    }

    void showContentView() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        manageButton.setVisibility(View.VISIBLE);
    }

    void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        manageButton.setVisibility(View.GONE);
    }

    /**
     * Adds the manage-toggle event to the batch bar callbacks, so one object serves both the list
     * and its bar.
     */
    public interface DraftListCallback extends DraftBatchView.DraftBatchCallback {

        void onManageToggled(boolean b);

    }
}
