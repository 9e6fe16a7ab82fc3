/*
 * ItemTouchHelper callback that lets list items be dragged in any direction and reorders them as
 * they cross other items. Long-press dragging is off here, so a drag starts only through an
 * explicit startDrag call such as LongPressDragListener's. During the drag, onMoved notifies the
 * adapter and passes data positions to ListViewComponent.onItemMove. When the drag ends,
 * onSelectedChanged posts an ondrag message if dragFrom and dragTo differ, and clearView undoes
 * the alpha, touch-hook and elevation changes made at the start.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tao.flexbox.layoutmanager.ResourceIds.IdRes2;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.view.TNodeRecyclerView;

import java.util.HashMap;
import java.util.Map;

class DragTouchCallback extends ItemTouchHelper.Callback {

  final ListViewComponent listView;
  final TNodeRecyclerView recyclerView;

  DragTouchCallback(ListViewComponent listViewComponent, TNodeRecyclerView recyclerView) {
    this.listView = listViewComponent;
    this.recyclerView = recyclerView;
  }

  /**
   * The drag flags cover all four directions and the swipe flags are 0, so a swipe never starts
   * and onSwiped stays empty.
   */
  @Override
  public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
    return makeMovementFlags(ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
  }

  /**
   * Every move is accepted here; the adapter is told about the reorder in onMoved, and only for
   * cells marked enabled-drag.
   */
  @Override
  public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
    return true;
  }

  @Override
  public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

  }

  @Override
  public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    super.clearView(recyclerView, viewHolder);
    viewHolder.itemView.setAlpha(1f);
    ((TNodeRecyclerView)recyclerView).setHookTouchEvent(true);
    // View.setZ exists only from API 21.
    if (Build.VERSION.SDK_INT >= 21) {
      View v = listView.findElevationView(viewHolder.itemView);
      if (v != null) {
        v.setZ(0);
      }
    }
  }

  @Override
  public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
      if (((ListViewComponent.ListViewParams)listView.viewParams).highlightOnDrag) {
        viewHolder.itemView.setAlpha(0.9f);
      }
    } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
      // The ondrag message is posted only when the drop position differs from the start and an
      // onDragEvent handler is configured.
      if (listView.dragFrom != listView.dragTo) {
        if (!TextUtils.isEmpty(((ListViewComponent.ListViewParams)listView.viewParams).onDragEvent)) {
          Map<String, Object> params = new HashMap<>();
          params.put("source", listView.dragFrom);
          params.put("dest", listView.dragTo);
          listView.postMessage(listView.node, "ondrag", null, params, null);
        }
      }
    }
    super.onSelectedChanged(viewHolder, actionState);
  }

  @Override
  public boolean isLongPressDragEnabled() {
    return false;
  }

  @Override
  public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize,
                                          int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {
    int ret =  super.interpolateOutOfBoundsScroll(recyclerView, viewSize, viewSizeOutOfBounds,
      totalSize, msSinceStartScroll);
    // Auto-scroll steps of exactly one pixel in either direction become 0, so a drag held just
    // past the edge does not creep. For example, super returning 1 gives 0, and 12 gives 12.
    return ret == 1 || ret == -1 ? 0 : ret;
  }

  @Override
  public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
    super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    // In a horizontal layout, when the target reaches the left or right padding edge, the list
    // scrolls to toPos to keep it on screen.
    if (layoutManager.canScrollHorizontally()) {
      if (layoutManager.getDecoratedLeft(target.itemView) <= recyclerView.getPaddingLeft()) {
        recyclerView.scrollToPosition(toPos);
      }
      if (layoutManager.getDecoratedRight(target.itemView) >= recyclerView.getWidth()
        - recyclerView.getPaddingRight()) {
        recyclerView.scrollToPosition(toPos);
      }
    }
    int fromAdapterPosition = viewHolder.getAdapterPosition();
    int toAdapterPosition = target.getAdapterPosition();
    LayoutNode cell = (LayoutNode) target.itemView.getTag(IdRes2.layout_manager_cell_tag_id);
    if (cell != null) {
      if (LayoutUtils.toBoolean(cell.getAttr("enabled-drag"), false)) {
        listView.adapter.notifyItemMoved(fromAdapterPosition, toAdapterPosition);
        // Adapter positions include initCount and the header views, so subtracting both gives data
        // indexes. For example, adapter position 5 with initCount 1 and 2 headers gives 2.
        int from = fromAdapterPosition - (listView.initCount + this.recyclerView.getHeaderViewsCount());
        int to = toAdapterPosition - (listView.initCount + this.recyclerView.getHeaderViewsCount());
        listView.onItemMove(from, to);
      }
    }
  }
}
