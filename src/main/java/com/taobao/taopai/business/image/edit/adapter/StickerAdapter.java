/*
 * Shows a list of Paster images in a RecyclerView, loading each one by URL through ImageSupport,
 * and reports taps through an AdapterView.OnItemClickListener so callers can look up the Paster
 * with getItem.
 */
package com.taobao.taopai.business.image.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.embed.ImageSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸Adapter
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    AdapterView.OnItemClickListener mOnItemClickListener;
    private LayoutInflater mInflater;
    /**
     * Empty with the one-argument constructor; the two-argument constructor replaces it with the
     * caller's list without copying, so later changes to that list show here after a notify.
     */
    private List<Paster> mStickers = new ArrayList<>();
    // context 好像没用到
    private Context mContext;

    public StickerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public StickerAdapter(Context context,List<Paster> pasters) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mStickers = pasters;
    }

    public Paster getItem(int position) {
        return mStickers.get(position);
    }

    @Override
    public int getItemCount() {
        return mStickers.size();
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        Paster paster = mStickers.get(position);

        // Called for each recycled holder, so the image is always set from the Paster now at this
        // position.
        ImageSupport.setImageUrl(holder.mImageView, paster.getImgUrl());
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.taopai_bottom_sticker_item, parent, false);
        return new StickerViewHolder(view);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.sticker_imageView);
            // The listener is set once per holder and reads the adapter position at tap time, so
            // it follows the holder as it is rebound.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener != null){
                        // There is no AdapterView here, so parent is null and the adapter position
                        // is passed as both position and id.
                        mOnItemClickListener.onItemClick(null,v,getAdapterPosition(),getAdapterPosition());
                    }

                }
            });
        }
    }
}
