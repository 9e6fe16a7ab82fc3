/*
 * Drives a face-shape editing strip in a RecyclerView whose cells are EditInfo entries. Those
 * entries are either a fixed list of fourteen shape items or a list that FaceTemplateManager fills
 * on the AliBeauty path. Position 0 always uses the filter layout, and setFilterInfo places the
 * chosen face template there, so every shape item shifts down one index. Taps on shape cells move
 * currentPos and the choosed flags and go to OnItemListener. Taps on the template cell go to
 * FaceDetailEditInterface with faceTypePosition.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.embed.ImageSupport;

import java.util.ArrayList;

public class FaceDetailEditAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Index given by setFilterInfo; -1 until then, and passed back unchanged through
     * callback.onCallback.
     */
    public int faceTypePosition = -1;

    public Context context;

    public FaceTemplateManager faceTemplateManager;

    /**
     * Adapter position of the last tapped cell; it starts at 0, and the click listener uses it to
     * refresh the previous cell.
     */
    public int currentPos;

    /**
     * isAliBeauty picks where the items come from; either way itemInfos is non-null once
     * construction finishes.
     */
    public FaceDetailEditAdapter(Context context, FaceTemplateManager templateManager, boolean isAliBeauty) {
        this.context = context;
        faceTemplateManager = templateManager;
        if (!isAliBeauty) {
            initBeautyShapeInfoData();
        }else {
            initAMBeautyShapeInfoData();
        }
    }

    public ArrayList<EditInfo> itemInfos;

    public void initBeautyShapeInfoData() {
        itemInfos = new ArrayList<FaceDetailEditAdapter.EditInfo>();
        // Each entry has a title, an icon, a rateCount of 100, a starting selPos of 0 or 50, and a
        // typePosition from 1 to 14 numbered in list order.
        itemInfos
            .add(new EditInfo("瘦脸", R.drawable.taopai_face_facestrength1, 100, 0, 1));
        itemInfos
            .add(new EditInfo("小脸", R.drawable.taopai_face_facestrength3, 100, 0, 2));
        itemInfos
            .add(new EditInfo("削脸", R.drawable.taopai_face_facestrength2, 100, 0, 3));
        itemInfos
            .add(new EditInfo("额头", R.drawable.taopai_face_headstrength, 100, 50, 4));
        itemInfos.add(
            new EditInfo("颧骨", R.drawable.taopai_face_cheekbone, 100, 0, 5));
        itemInfos.add(
            new EditInfo("大眼", R.drawable.taopai_face_eyestrength, 100, 0, 6));
        itemInfos.add(
            new EditInfo("眼角", R.drawable.taopai_face_eyeangle, 100, 50, 7));
        itemInfos.add(new EditInfo("眼距",
            R.drawable.taopai_face_eyedist, 100, 50, 8));
        itemInfos.add(new EditInfo("瘦鼻",
            R.drawable.taopai_face_nosestrength, 100, 0, 9));
        itemInfos.add(
            new EditInfo("鼻翼", R.drawable.taopai_face_nosewing, 100, 50, 10));
        itemInfos.add(new EditInfo("鼻高度",
            R.drawable.taopai_face_noselength, 100, 50, 11));
        itemInfos.add(
            new EditInfo("下巴", R.drawable.taopai_face_chin, 100, 50, 12));
        itemInfos.add(new EditInfo("嘴型",
            R.drawable.taopai_face_mouthstrength, 100, 50, 13));
        itemInfos.add(new EditInfo("嘴高度",
            R.drawable.taopai_face_mouthhigh, 100, 50, 14));
    }

    public void initAMBeautyShapeInfoData() {
        itemInfos = new ArrayList<FaceDetailEditAdapter.EditInfo>();
        // The manager adds its own entries to the new list, so their count and order depend on it.
        faceTemplateManager.getAliBeautyitemInfos(itemInfos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        final LayoutInflater inflater = LayoutInflater
            .from(parent.getContext());
        View view;
        // viewType 1 comes only from getItemViewType at position 0; every other value gets the
        // detail layout.
        if (viewType == 1) {
            view = inflater
                .inflate(R.layout.taopai_item_recorder_face_filter, parent, false);
            final FilterViewHolder holder = new FilterViewHolder(view);
            return holder;
        } else {
            view = inflater
                .inflate(R.layout.taopai_item_recorder_face_detail, parent, false);
            final EditViewHolder holder = new EditViewHolder(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1,
                                 final int position) {

        if (holder1 instanceof FilterViewHolder) {
            FilterViewHolder holder = (FilterViewHolder) holder1;
            if (itemInfos == null) {
                return;
            }
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setBorderRadius(context, R.dimen.taopai_face_detail_corner_radius);
            ImageOptions options = builder.build();
            ImageSupport.setImageOptions(holder.mCoverImageView, options);
            ImageSupport.setImageResource(holder.mCoverImageView,
                itemInfos.get(position).bmpId);
            holder.mTitleTextView.setText(itemInfos.get(position).title);

            // The template cell always shows its back view and overlay with a disabled title,
            // whatever its choosed flag says.
            holder.mBackView.setVisibility(View.VISIBLE);
            holder.mCoverView.setVisibility(View.VISIBLE);
            holder.mTitleTextView.setEnabled(false);

            holder.mCoverImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback the tap does nothing; with one, the first entry is then
                    // dropped from itemInfos, leaving only the items after it.
                    if (callback != null) {
                        callback.onCallback(faceTypePosition);
                        if (itemInfos != null && itemInfos.size() > 0) {
                            itemInfos.remove(0);
                        }
                    }
                }
            });
        } else if (holder1 instanceof EditViewHolder) {
            EditViewHolder holder = (EditViewHolder) holder1;
            // Every shape cell shares the same listener, which learns which cell was tapped from
            // the tag that loadEditView sets.
            loadEditView(position, holder);
            ((EditViewHolder) holder1).itemView.setOnClickListener(mOnClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return itemInfos.size();
    }

    // The first item is the selected face filter entry.
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        // The default type is 0, so every other position gets the detail layout.
        return super.getItemViewType(position);
    }

    public static class EditViewHolder
        extends RecyclerView.ViewHolder {

        public TextView tv_title;
        public ImageView mCoverImageView;

        public EditViewHolder(View itemView) {
            super(itemView);
            mCoverImageView = (ImageView) itemView
                .findViewById(R.id.iv_icon);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    public class FilterViewHolder
        extends RecyclerView.ViewHolder {

        public ImageView mCoverImageView;
        public TextView mTitleTextView;
        public View mCoverView;
        public TextView mBackView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            mCoverImageView = (ImageView) itemView
                .findViewById(R.id.filter_imageview);
            mBackView = (TextView) itemView
                .findViewById(R.id.filter_choose_backview);
            mTitleTextView = (TextView) itemView
                .findViewById(R.id.filter_textview);
            mCoverView = itemView.findViewById(R.id.filter_choose_coverview);
        }
    }

    public FaceDetailEditInterface callback;

    public void setFilterInterface(FaceDetailEditInterface callback) {
        this.callback = callback;
    }

    public OnItemListener mOnItemListener;

    public void setOnItemLitener(OnItemListener onItemListener) {
        this.mOnItemListener = onItemListener;
    }

    public interface OnItemListener {
        void onItemClick(View view, int position);
    }

    public interface FaceDetailEditInterface {
        void onCallback(int position);
    }

    /**
     * One cell of the strip: a title and icon resource, rateCount and selPos from the
     * five-argument constructor, the choosed flag used for highlighting, and typePosition.
     */
    public static class EditInfo {

        public String title;
        public int bmpId;
        public int rateCount;
        public int selPos;
        public boolean choosed;
        public int typePosition;

        /**
         * Leaves rateCount and selPos at 0 and choosed false; setFilterInfo uses this form and
         * passes -1 as typePosition.
         */
        public EditInfo(String title, int ResId, int typePos) {
            this.title = title;
            this.bmpId = ResId;
            this.typePosition = typePos;
        }

        public EditInfo(String title, int bmpId, int rateCount,
                        int selPos, int typePos) {
            super();
            this.title = title;
            this.bmpId = bmpId;
            this.rateCount = rateCount;
            this.selPos = selPos;
            this.typePosition = typePos;

        }

        public int getTypePosition() {
            return this.typePosition;
        }

        public String getTitle() {
            return title;
        }

        public int getBmpId() {
            return bmpId;
        }

        public int getRateCount() {
            return rateCount;
        }
    }

    /**
     * currentPos is applied after the insert at index 0, so it indexes the shifted list, e.g. 3
     * for the item that was at 2; this parameter does not update the currentPos field.
     */
    public void setFilterInfo(FaceTemplateManager.TPFaceInfo faceInfo, int faceTypePosition, int currentPos) {
        this.faceTypePosition = faceTypePosition;
        EditInfo editInfo = new EditInfo(faceInfo.name, faceInfo.drawableId, -1);
        itemInfos.add(0, editInfo);
        updateItemInfosStatus(currentPos);
        notifyDataSetChanged();
    }

    /**
     * Clears every flag and then sets one, so a single item ends up chosen; an out-of-range
     * position makes get throw IndexOutOfBoundsException after the flags are already cleared.
     */
    public final void updateItemInfosStatus(int position) {
        if (itemInfos != null) {
            for (int i = 0; i < itemInfos.size(); i++) {
                itemInfos.get(i).choosed = false;
            }
            itemInfos.get(position).choosed = true;
        }
    }

    public final void loadEditView(int position,
                              FaceDetailEditAdapter.EditViewHolder holder) {
        FaceDetailEditAdapter.EditInfo info = itemInfos.get(position);
        // The tag holds the bind-time position that mOnClickListener reads back.
        holder.itemView.setTag(position);
        holder.mCoverImageView.setBackgroundResource(info.getBmpId());
        holder.tv_title.setText(info.getTitle());
        // Both activation and enablement follow choosed alone, so a rebind after
        // updateItemInfosStatus is enough to move the highlight.
        if (info.choosed) {
            holder.mCoverImageView.setActivated(true);
            holder.tv_title.setEnabled(true);
        } else {
            holder.tv_title.setEnabled(false);
            holder.mCoverImageView.setActivated(false);
        }
    }

    public View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The old currentPos is refreshed first so that cell redraws without its highlight
            // once the flags change below.
            notifyItemChanged(currentPos);
            currentPos = (Integer) v.getTag();
            if (null != mOnItemListener) {
                // Selection changes only for non-template positions; with no OnItemListener set,
                // currentPos still moves but nothing else happens.
                if (getItemViewType(currentPos) != 1) {
                    updateItemInfosStatus(currentPos);
                    notifyItemChanged(currentPos);
                }
                mOnItemListener.onItemClick(v, currentPos);
            }
        }
    };

    /**
     * Returns the whole EditInfo at the given list position, not its typePosition; the caller
     * reads that field itself.
     */
    public FaceDetailEditAdapter.EditInfo getTypePosition(int currentPos) {
        return itemInfos.get(currentPos);
    }
}
