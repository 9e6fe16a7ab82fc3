/*
 * Shows filter thumbnails in a RecyclerView and keeps one entry marked as chosen, using each
 * FilterRes1's choosed flag plus preSelectedIndex. Tapping a ready entry (status 1) selects it,
 * refreshes the old and new rows and reports to the registered listeners. Tapping an entry with
 * status 0 asks FilterManager to download its archive instead. When a download finishes,
 * updateFilterItemStatus marks matching entries ready, saves a marker in SharedPreferences and
 * selects the entry if it was the last one tapped. The list object is shared with FilterManager,
 * which fills and changes the same FilterRes1 instances.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;
import com.taobao.taopai.embed.ImageSupport;

import java.util.ArrayList;

/**
 * 美颜滤镜的 Adapter
 */
public class FilterBeautyAdapter extends RecyclerView.Adapter<FilterBeautyAdapter.FilterViewHolder> implements TrackRecyclerViewHelper.HelperCallback {
    /**
     * Page type values for the constructor's type argument; they only switch which tracker
     * receives click and exposure events.
     */
    public static int TYPE_RECORD = 100;
    public static int TYPE_EDIT = 101;
    ArrayList<FilterRes1> mFilterList;
    FilterInterface mFilterInterface;
    FilterInterfaceV2 mFilterInterfacev2;
    FilterManager filterManager;
    private FilterRes1 filterRes;
    /**
     * Position of the entry currently shown as chosen. onBindViewHolder, onItemOnClick and
     * updateChooseStatus update it, and it is read to clear the old choice when a new one is made.
     */
    private int preSelectedIndex = 0;
    ///TYPE_RECORD 为拍摄 TYPE_EDIT 为编辑页面
    int mType;
    private Context mContext;
    /**
     * Last tapped position, stored even when the tap changes nothing, so updateFilterItemStatus
     * can select a filter whose download finishes after the tap.
     */
    volatile int currSelectIndex = 0;
    private final ImageOptions imageOptions;

    /**
     * @param type       TYPE_RECORD:拍摄页面  TYPE_EDIT:编辑页面
     */
    public FilterBeautyAdapter(Context context, FilterManager filterManager, ArrayList<FilterRes1> filterList, int status, FilterRes1 filterRes, int type) {
        // Stable ids come from FilterRes1.id, so each id must be unique in the list; FilterManager
        // gives the none entry 0 and numbers fetched entries from 1.
        setHasStableIds(true);
        this.mType = type;
        this.mFilterList = filterList;
        this.mContext = context;
        this.filterManager = filterManager;
        this.filterRes = filterRes;

        // Thumbnails are auto-scaled and cropped to a circle; the options are attached to each
        // holder once, in onCreateViewHolder.
        imageOptions = new ImageOptions.Builder()
            .setAutoScale(true)
            .setCropCircle(true)
            .build();
    }

    @Override
    public long getItemId(int position) {
        return mFilterList.get(position).id;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.taopai_item_recorder_filter, parent, false);
        FilterViewHolder filterViewHolder = new FilterViewHolder(itemView);
        ImageSupport.setImageOptions(filterViewHolder.mCoverImageView, imageOptions);
        return filterViewHolder;
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
        FilterRes1 filterRes = mFilterList.get(position);
        if (null == filterRes){
            return;
        }
        // Fetched entries carry a logo URL; the none entry has only a drawableId, so it falls back
        // to the local resource.
        if (filterRes.logo != null) {
            ImageSupport.setImageUrl(holder.mCoverImageView, filterRes.logo);
        } else {
            ImageSupport.setImageResource(holder.mCoverImageView, filterRes.drawableId);
        }
        holder.mTitleTextView.setText(filterRes.name);
        // Chosen rows show the cover view and an enabled title. Binding also records the row as
        // preSelectedIndex so the next selection can clear it.
        if (filterRes.choosed) {
            holder.mCoverView.setVisibility(View.VISIBLE);
            holder.mTitleTextView.setEnabled(true);
            preSelectedIndex = position;
        } else {
            holder.mCoverView.setVisibility(View.INVISIBLE);
            holder.mTitleTextView.setEnabled(false);
        }
        holder.mCoverImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterRes1 clickedRes = mFilterList.get(position);
                currSelectIndex = position;
                // Tapping the entry that is already chosen records currSelectIndex but changes
                // nothing else.
                if (clickedRes.choosed) {
                    return;
                }
                // Status 1 means the archive is ready, so the entry is selected at once. Status 0
                // starts the download, and selection follows later through updateFilterItemStatus
                // if currSelectIndex still matches. Other status values are only tracked.
                if (clickedRes.status == 1) {
                    onItemOnClick(clickedRes, position);
                } else if (clickedRes.status == 0) {
                    filterManager.requestArTempDetailData(clickedRes.tid, clickedRes.zipUrl, position);
                }
                if (mType == TYPE_RECORD) {
                    RecordPageTracker.TRACKER.onfilterClick(filterRes.name);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilterList.size();
    }


    /**
     * The order matters: flag the new entry, clear the old one, refresh both rows, notify the
     * listeners, and only then overwrite preSelectedIndex, so FilterInterfaceV2 receives the old
     * index. Example: with 2 chosen and a tap on 5, rows 5 and 2 rebind, V2 gets (2, 5) and
     * preSelectedIndex becomes 5.
     */
    public void onItemOnClick(FilterRes1 filterRes, int position) {
        filterRes.choosed = true;
        if (preSelectedIndex >= 0 && preSelectedIndex != position) {
            FilterRes1 preFilterRes = mFilterList.get(preSelectedIndex);
            preFilterRes.choosed = false;
        }
        notifyItemChanged(position);
        notifyItemChanged(preSelectedIndex);

        if (mFilterInterface != null) {
            mFilterInterface.onItemChoosed(position);
        }
        if (mFilterInterfacev2 != null) {
            mFilterInterfacev2.onItemChoosed(preSelectedIndex, position);
        }
        preSelectedIndex = position;
    }

    /**
     * TrackRecyclerViewHelper calls this with an index to report. Edit pages report through
     * TPUTUtil and all other pages through RecordPageTracker.
     */
    @Override
    public void onTrack(int index) {
        FilterRes1 filterRes = mFilterList.get(index);
        if (mType == TYPE_EDIT) {
            TPUTUtil.VideoEdit.filterContentExposure(filterRes.name);
        } else {
            RecordPageTracker.TRACKER.filterContentExposure(filterRes.name);
        }
    }


    @Override
    public int getDataSize() {
        return getItemCount();
    }


    public interface FilterInterface {
        void onItemChoosed(int position);
    }

    public interface FilterInterfaceV2 {
        void onItemChoosed(int preSelectedIndex, int position);
    }

    public void setFilterInterface(FilterInterface filterInterface) {
        mFilterInterface = filterInterface;
    }

    public void setFilterInterfaceV2(FilterInterfaceV2 filterInterfaceV2) {
        mFilterInterfacev2 = filterInterfaceV2;
    }

    /**
     * A value of -1 keeps the layout's defaults. Both are applied in the FilterViewHolder
     * constructor, so setCustomRes only affects holders created after it is called.
     */
    private int mFilterTitleColorRes = -1;
    private int mFilterChooseBackgroundRes = -1;

    /**
     * Flags the entry without clearing any other or notifying, so the caller must refresh the
     * view; out-of-range indexes are ignored.
     */
    public void setChoosed(int index) {
        if (null == mFilterList) {
            return;
        }

        if (index >= 0 && index < mFilterList.size()) {
            mFilterList.get(index).choosed = true;
        }
    }

    /**
     * Works like setChoosed but also clears the entry at preSelectedIndex. preSelectedIndex itself
     * is not moved, and no rows are notified.
     */
    public void setChoosedV2(int index) {
        if (null == mFilterList) {
            return;
        }
        if (index >= 0 && index < mFilterList.size()) {
            mFilterList.get(index).choosed = true;
            if (index != preSelectedIndex) {
                mFilterList.get(preSelectedIndex).choosed = false;
            }
        }

    }

    /**
     * Integer.MIN_VALUE leaves the matching resource unchanged.
     */
    public void setCustomRes(int colorResId, int drawableResId) {
        if (colorResId != Integer.MIN_VALUE) {
            mFilterTitleColorRes = colorResId;
        }
        if (drawableResId != Integer.MIN_VALUE) {
            mFilterChooseBackgroundRes = drawableResId;
        }
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private ImageView mCoverImageView;
        private TextView mTitleTextView;
        private View mCoverView;
        private ImageView mSelectView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            mCoverImageView = (ImageView) itemView.findViewById(R.id.filter_imageview);
            mTitleTextView = (TextView) itemView.findViewById(R.id.filter_textview);
            mCoverView = itemView.findViewById(R.id.filter_choose_coverview);
            mSelectView = (ImageView) itemView.findViewById(R.id.filter_choose_imageview);

            if (mFilterTitleColorRes != -1) {
                mTitleTextView.setTextColor(ContextCompat.getColor(mContext, mFilterTitleColorRes));
            }
            if (mFilterChooseBackgroundRes != -1) {
                mCoverView.setBackgroundResource(mFilterChooseBackgroundRes);
            }
        }
    }

    /**
     * Every entry whose zipUrl equals the finished download is marked ready, not just the first.
     * The FILTER_PRE + tid marker saved here is what FilterManager.updateDownStatus reads later to
     * treat the filter as already downloaded.
     */
    public void updateFilterItemStatus(String downLoadUrl) {
        if (mFilterList == null || mFilterList.size() <= 0) {
            return;
        }
        //第0个是无滤镜
        for (int index = 1; index < mFilterList.size(); index++) {
            FilterRes1 filterRes = mFilterList.get(index);
            if (filterRes.zipUrl != null && filterRes.zipUrl.equals(downLoadUrl)) {
                filterRes.status = 1;
                if (currSelectIndex == index) {
                    onItemOnClick(filterRes, currSelectIndex);
                }
                FilterManager.saveFilter2Sp(mContext, FilterManager.FILTER_PRE + filterRes.tid, filterRes.tid);
            }
        }
    }

    /**
     * Restores the choice passed to the constructor: the entry with the same tid becomes chosen
     * and ready, and its index becomes preSelectedIndex. With no tid match or an empty tid, the
     * entry already at preSelectedIndex is flagged instead. No rows are notified.
     */
    public void updateChooseStatus() {
        if (mFilterList == null || mFilterList.size() <= preSelectedIndex) {
            return;
        }
        if (filterRes != null) {
            String tid = filterRes.tid;
            if (!tid.isEmpty()) {
                for (int index = 0; index < mFilterList.size(); index++) {
                    if (tid.equals(mFilterList.get(index).tid)) {
                        preSelectedIndex = index;
                        mFilterList.get(preSelectedIndex).choosed = true;
                        mFilterList.get(preSelectedIndex).status = 1;
                        break;
                    }
                }
            }
            mFilterList.get(preSelectedIndex).choosed = true;
        }
    }
}
