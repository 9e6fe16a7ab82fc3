/*
 * Binds a list of face templates (TPFaceInfo) into RecyclerView cells that show a rounded cover
 * image and a name, and reports taps by position to a FilterInterface. The adapter keeps the
 * caller's list by reference and never changes selection itself. Whoever owns the list updates
 * chooseCount and asks the adapter to rebind. A chooseCount of exactly 1 marks a selected cell,
 * which shows the cover overlay and check image and enables its title. setFilterInterface must be
 * called before any cover is tapped, because the click handler calls the callback directly.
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

import java.util.List;

public class FaceBeautyAdapter extends RecyclerView.Adapter<FaceBeautyAdapter.FilterViewHolder>{

    /**
     * Shared with the caller rather than copied; getItemCount reads its size whenever the
     * RecyclerView asks.
     */
    public List<FaceTemplateManager.TPFaceInfo> mFaceInfoLists;
    public Context mContext;
    public FilterInterface mFilterInterface;

    public FaceBeautyAdapter(Context mContext,List<FaceTemplateManager.TPFaceInfo> faceinfo) {
        this.mFaceInfoLists = faceinfo;
        this.mContext = mContext;
    }

    @Override
    public FaceBeautyAdapter.FilterViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        View view=inflater.inflate(R.layout.taopai_item_recorder_face_type,parent,false);
        FaceBeautyAdapter.FilterViewHolder holder=new FaceBeautyAdapter.FilterViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(FaceBeautyAdapter.FilterViewHolder holder, final int position) {

        FaceTemplateManager.TPFaceInfo faceInfo = mFaceInfoLists.get(position);
        // A null entry leaves the recycled cell showing whatever it last displayed.
        if (faceInfo == null) {
            return;
        }
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setBorderRadius(mContext, R.dimen.taopai_face_detail_corner_radius);
        ImageOptions options = builder.build();
        ImageSupport.setImageOptions(holder.mCoverImageView, options);
        ImageSupport.setImageResource(holder.mCoverImageView,faceInfo.drawableId);
        holder.mTitleTextView.setText(faceInfo.name);

        // Only exactly 1 counts as selected; 0 or any other value gives the unselected look, with
        // the check image GONE but the overlay INVISIBLE so it keeps its space.
        if(faceInfo.chooseCount == 1) {
            holder.mCoverView.setVisibility(View.VISIBLE);
            holder.selectView.setVisibility(View.VISIBLE);
            holder.mTitleTextView.setEnabled(true);
        } else {
            holder.mCoverView.setVisibility(View.INVISIBLE);
            holder.selectView.setVisibility(View.GONE);
            holder.mTitleTextView.setEnabled(false);
        }

        // The listener captures the bind-time position, so it reports the index the cell had when
        // it was last bound.
        holder.mCoverImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterInterface.onItemChoosed(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFaceInfoLists.size();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {

        public ImageView mCoverImageView;
        public TextView mTitleTextView;
        public View mCoverView;
        public ImageView selectView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            mCoverImageView = (ImageView) itemView.findViewById(R.id.filter_imageview);
            mTitleTextView = (TextView) itemView.findViewById(R.id.filter_textview);
            mCoverView = itemView.findViewById(R.id.filter_choose_coverview);
            selectView = (ImageView) itemView.findViewById(R.id.filter_choose_imageview);
        }
    }

    public void setFilterInterface(FilterInterface callback) {
        this.mFilterInterface = callback;
    }
    /**
     * The owner implements this to react to a tap on a template cover; it receives the adapter
     * position.
     */
    public interface FilterInterface {
        void onItemChoosed(int postion);
    }
}
