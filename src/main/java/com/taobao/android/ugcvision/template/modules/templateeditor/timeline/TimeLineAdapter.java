/*
 * Shows a horizontal strip of video frame images with a blank spacer before and after it, and
 * passes taps, drags, long presses and raw touches to a stack of item decorations. The decorations
 * and the touch listener are created only when the adapter is attached to a RecyclerView, so every
 * callback that walks the decoration list depends on attachment happening first. Frames come from
 * a SparseArray the adapter keeps by reference; position p shows the frame stored at key p - 1.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline;

import android.content.Context;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration.AbstractBaseDecoration;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration.BottomBgDecoration;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration.CantEditedDecoration;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration.CenterLineDecoration;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration.DragSwapDecoration;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration.FlowerTextDecoration;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration.GoodsEditDecoration;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration.GoodsTipsDecoration;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration.VideoClipDecoration;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration.VideoTimeDecoration;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.VideoFrame;
import com.taobao.android.ugcvision.template.util.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间轴视图的adapter
 *
 */

public class TimeLineAdapter extends RecyclerView.Adapter implements AbstractBaseDecoration.DecorationCallback {
    private Context mContext;
    private RecyclerView mRecyclerView;

    private SparseArray<VideoFrame> frames;

    private TimeLineController host;

    /**
     * Order matters here: hit tests return the first decoration that claims a point.
     */
    private List<AbstractBaseDecoration> decorations;

    private int halfScreenWidth;
    private int endSpaceWidth;
    private int itemHeight;

    public TimeLineAdapter(Context context, TimeLineController host, SparseArray<VideoFrame> frames) {
        this.mContext = context;
        this.frames = frames;
        this.host = host;
        // Sizes in pixels are fixed at construction. For example, a screen 1080 wide gives
        // halfScreenWidth 540, itemHeight 540 * 2 / 9 = 120, and endSpaceWidth 540 plus the host's
        // tail offset.
        halfScreenWidth = ScreenUtils2.getScreenWidth(mContext) / 2;
        endSpaceWidth = halfScreenWidth + this.host.getTailOffset();
        itemHeight = halfScreenWidth * 2 / 9;
    }

    /**
     * Keeps the local list and the RecyclerView registration in step, so decorations draw and
     * receive hit tests in the same order.
     */
    private void addDecoration(AbstractBaseDecoration decoration) {
        decorations.add(decoration);
        mRecyclerView.addItemDecoration(decoration);
    }

    @Override
    public RectF findTappedRect(float clickX, float clickY) {
        for (AbstractBaseDecoration decoration : decorations) {
            RectF clickedItem = decoration.findTappedRect(clickX, clickY);
            if (clickedItem != null) {
                mRecyclerView.invalidate();
                return clickedItem;
            }
        }
        return null;
    }

    @Override
    public RectF findDragRect(float clickX, float clickY) {
        for (AbstractBaseDecoration decoration : decorations) {
            RectF clickedItem = decoration.findDragRect(clickX, clickY);
            if (clickedItem != null) {
                return clickedItem;
            }
        }
        return null;
    }

    @Override
    public void onLongPressAt(float clickX, float clickY) {
        for (AbstractBaseDecoration decoration : decorations) {
            RectF clickedItem = decoration.selectAt(clickX, clickY);
            if (clickedItem != null) {
                mRecyclerView.invalidate();
            }
        }
    }

    /**
     * Passes the strip's total width and current scroll offset to every decoration through
     * onItemSelected.
     */
    public void onLayoutChanged(int totalWidth, int scrollOffset) {
        for (AbstractBaseDecoration decoration : decorations) {
            decoration.onItemSelected(totalWidth, scrollOffset);
        }
    }

    /**
     * Clears any selection held by each decoration.
     */
    public void onRefresh() {
        for (AbstractBaseDecoration decoration : decorations) {
            decoration.clearSelection();
        }
    }

    @Override
    public void handleTouch(RecyclerView rv, MotionEvent e) {
        for (AbstractBaseDecoration decoration : decorations) {
            decoration.handleTouch(rv, e);
        }
    }

    @Override
    public int getItemCount() {
        return frames.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the leading spacer, 2 the trailing one and 1 a frame; for example, with 3
        // frames, positions 0 to 4 map to 0, 1, 1, 1, 2.
        if (position == 0) {
            return 0;
        }

        if (position == getItemCount() - 1) {
            return 2;
        }

        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        // A fresh list is made on each attach. RecyclerView draws decorations in the order they
        // were added, so later ones here paint over earlier ones. The touch listener receives this
        // adapter as its callback.
        decorations = new ArrayList<>();
        addDecoration(new VideoTimeDecoration(host));
        addDecoration(new BottomBgDecoration(host));
        addDecoration(new GoodsTipsDecoration(host));
        addDecoration(new GoodsEditDecoration(host));
        addDecoration(new FlowerTextDecoration(host));
        addDecoration(new VideoClipDecoration(host));
        addDecoration(new CantEditedDecoration(host));
        addDecoration(new DragSwapDecoration(host));
        addDecoration(new CenterLineDecoration(host));
        AbstractBaseDecoration.DecorationTouchListener listener = new AbstractBaseDecoration.DecorationTouchListener(mContext, this);
        mRecyclerView.addOnItemTouchListener(listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Spacers are Space views and are not bound. A frame position reads key position - 1, and
        // if no frame is stored there the view keeps whatever bitmap it already had.
        if (itemViewHolder.itemView instanceof ImageView) {
            VideoFrame frame = frames.get(position - 1);
            if (frame != null) {
                ((ImageView) itemViewHolder.itemView).setImageBitmap(frame.frameBitmap);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The spacer widths differ: the leading one is half the screen, and the trailing one adds
        // the host's tail offset. Every item shares itemHeight.
        if (viewType == 0) {
            Space emptyView = new Space(mContext);
            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(halfScreenWidth, itemHeight);
            emptyView.setLayoutParams(p);
            return new ItemViewHolder(emptyView);

        } else if (viewType == 2) {
            Space emptyView = new Space(mContext);
            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(endSpaceWidth, itemHeight);
            emptyView.setLayoutParams(p);
            return new ItemViewHolder(emptyView);

        } else {
            ImageView imageView = new ImageView(mContext);
            // FIT_XY stretches each frame bitmap to exactly the frame width by itemHeight,
            // ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(host.getFrameWidth(), itemHeight));
            return new ItemViewHolder(imageView);
        }

    }

    /**
     * A plain holder; the adapter needs only the item view.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
