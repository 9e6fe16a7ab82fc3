/*
 * Shows the selected images as rounded thumbnails in a RecyclerView and highlights one as the
 * current item. Callers keep the list in step with add, remove or replace, each sending its
 * matching change notice, and pick the highlight with setChecked. Taps reach an
 * AdapterView.OnItemClickListener with the adapter position.
 */
package com.taobao.taopai.business.image.preview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.tixel.piuikit.roundimg.RoundedImageView;
import com.taobao.taopai.business.image.util.Collections;
import com.taobao.taopai.business.image.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BottomPreviewAdapter extends RecyclerView.Adapter<BottomPreviewAdapter.BottomViewHolder> {

    private List<MediaImage> mCheckedList = new ArrayList<>();

    /**
     * All cells share one option set asking the loader for a 300x300 thumbnail.
     */
    private ImageOptions mOptions = new ImageOptions.Builder()
            .asThembnail()
            .override(300, 300)
            .build();

    private LayoutInflater mInflater;

    /**
     * Position drawn as activated; the start value -1 matches no row, so nothing is highlighted.
     */
    private int mCheckedPostion = -1;

    private AdapterView.OnItemClickListener mOnItemClickListener;

    public BottomPreviewAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }


    public class BottomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView mImageView;

        public BottomViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mImageView = itemView.findViewById(R.id.bottom_image);
            // Rounding and center-crop apply only when the layout supplies a RoundedImageView; 6dp
            // is converted to pixels for the screen density.
            if (mImageView instanceof RoundedImageView) {
                ((RoundedImageView) mImageView).setCornerRadius(Utils.dp2px(mImageView.getContext(), 6.0F));
                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        @Override
        public void onClick(View v) {
            // The parent is passed as null and the adapter position doubles as the id; the
            // position can be -1 while a layout change is pending, which is why the fragment's
            // listener range-checks it.
            if (BottomPreviewAdapter.this.mOnItemClickListener != null) {
                BottomPreviewAdapter.this.mOnItemClickListener.onItemClick(
                        null, v,
                        getAdapterPosition(), getAdapterPosition());
            }
        }
    }

    public void replace(List<MediaImage> checkedImages) {
        // Keeps the caller's list object rather than a copy, so later add and remove calls change
        // that same list.
        mCheckedList = checkedImages;
        notifyDataSetChanged();
    }

    public void add(MediaImage mediaImage) {
        mCheckedList.add(mediaImage);
        notifyItemInserted(mCheckedList.size() - 1);
    }

    public void remove(MediaImage mediaImage) {
        // The index is taken before removal because afterwards the item is gone and its slot could
        // not be found.
        int index = mCheckedList.indexOf(mediaImage);
        mCheckedList.remove(mediaImage);
        notifyItemRemoved(index);
    }

    public int getChecked() {
        return mCheckedPostion;
    }

    public void setChecked(int checked) {
        mCheckedPostion = checked;
        notifyDataSetChanged();
    }

    @Override
    public BottomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.taopai_bottom_item, parent, false);
        return new BottomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BottomViewHolder holder, int position) {
        MediaImage mediaImage = mCheckedList.get(position);
        Pissarro.getImageLoader().display(mediaImage.getPath(), mOptions, holder.mImageView);
        // Activation drives the highlight; setChecked rebinds every row, so the previously
        // highlighted one clears too.
        holder.itemView.setActivated(position == mCheckedPostion);
    }

    @Override
    public int getItemCount() {
        return Collections.isEmpty(mCheckedList) ? 0 : mCheckedList.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
