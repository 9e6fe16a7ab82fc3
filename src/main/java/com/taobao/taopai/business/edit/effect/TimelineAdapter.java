/*
 * Lays a video timeline out as a row of thumbnail cells. Each cell covers maxItemProgress of
 * progress and itemWidth pixels, and the last cell is narrower for a fractional remainder.
 * Progress uses the units passed to setMax. It also converts between scroll position and progress,
 * with the view's horizontal centre as the current point. getLeft and getWidth give the timeline's
 * pixel extent for EffectTrackVisualizer. target is held only while attached.
 */
package com.taobao.taopai.business.edit.effect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ut.SystemModuleTracker;
import com.taobao.tixel.api.media.ThumbnailSource;

public class TimelineAdapter
    extends RecyclerView.Adapter<TimelineItemViewHolder>
{
    private float maxItemProgress = 1F;
    private float maxProgress;

    private ThumbnailSource thumbnailer;
    private RecyclerView target;
    private final float itemWidth;

    public TimelineAdapter(Context context, ThumbnailSource thumbnailer)
    {
        super();
        setHasStableIds(true);
        this.thumbnailer = thumbnailer;

        itemWidth = context.getResources().getDimension(R.dimen.taopai_editor_effect_preview_image_width);
    }

    @Override
    public int getItemCount()
    {
        // ceil of the item count, so a max of 3.4 gives 4 cells and the default max of 0 gives
        // none.
        return (int)Math.ceil(maxProgress / maxItemProgress);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Returns the timeline start's x relative to the view: the first visible cell's left minus its
     * position times itemWidth. For itemWidth 100, position 3 and left -40, the result is -340.
     * This is exact because only the last cell is narrower. With no visible cell it returns half
     * the view width.
     */
    public int getLeft()
    {
        if (null == target) {
            return 0;
        }
        final LinearLayoutManager layoutManager = (LinearLayoutManager)target.getLayoutManager();
        final int firstChildPosition = layoutManager.findFirstVisibleItemPosition();
        if (-1 == firstChildPosition) {
            return target.getWidth() / 2;
        }

        final RecyclerView.ViewHolder viewHolder = target.findViewHolderForAdapterPosition(firstChildPosition);
        if (null == viewHolder) {
            SystemModuleTracker.TRACKER.onRecyclerViewFindViewHolderForAdapterPositionNull(firstChildPosition);
            return 0;
        }

        return -Math.round(itemWidth * firstChildPosition) + (viewHolder.itemView == null ? 0 : viewHolder.itemView.getLeft());
    }

    public float getProgress()
    {
        if (null == target) {
            return 0F;
        }
        final View firstChild = target.findChildViewUnder(target.getWidth() / 2, target.getHeight() / 2);
        if (null == firstChild) {
            return 0F;
        }
        final RecyclerView.ViewHolder viewHolder = target.getChildViewHolder(firstChild);

        // Position of the cell under the centre plus the fraction of it left of the centre. For
        // centre 540, position 2, left 500 and itemWidth 100, progress is 2.4 when maxItemProgress
        // is 1.
        float percent = (viewHolder.getAdapterPosition() + ((target.getWidth() / 2) - firstChild.getLeft()) / itemWidth) * maxItemProgress;
        return percent;
    }

    public RecyclerView getTarget()
    {
        return target;
    }

    public int getWidth()
    {
        // Full timeline length in pixels, so a max of 3.4 gives 340 for itemWidth 100.
        return (int)(itemWidth * maxProgress / maxItemProgress);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        target = recyclerView;
    }

    @Override
    public void onBindViewHolder(TimelineItemViewHolder holder, int position) {
        final float startPercent = position * maxItemProgress;
        // The last cell gets only the leftover progress. For a max of 3.4, position 3 starts at 3
        // with 0.4 left, giving a width of 40px.
        final float currentProgress = Math.min(maxItemProgress, maxProgress - startPercent);
        final int width = Math.round(itemWidth * currentProgress);
        holder.onBind(thumbnailer, startPercent, width);
    }

    @Override
    public TimelineItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TimelineItemViewHolder.newInstance(parent);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        target = null;
    }

    public void onTimeChanged(float progress)
    {
        if (null == target) {
            return;
        }
        // Skipped while the list is scrolling so playback time does not fight a drag. It is also
        // skipped before any cell is laid out.
        if (target.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        final LinearLayoutManager lm = (LinearLayoutManager)target.getLayoutManager();
        if (-1 == lm.findFirstVisibleItemPosition()) {
            return;
        }
        // Splits progress into a cell index and an offset inside it. For 2.4 that gives cell 2 and
        // an offset of 0.4, so the cell is scrolled to -40px.
        final int startIndex = (int)Math.floor(progress / maxItemProgress);
        final float startProgress = progress - startIndex * maxItemProgress;

        lm.scrollToPositionWithOffset(startIndex, -Math.round(startProgress * itemWidth));
    }

    /**
     * Changes the cell count and the last cell's width, so every cell is rebound.
     */
    public void setMax(float maxProgress)
    {
        this.maxProgress = maxProgress;
        notifyDataSetChanged();
    }
}
