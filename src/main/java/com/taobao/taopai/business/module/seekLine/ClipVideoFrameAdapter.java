package com.taobao.taopai.business.module.seekLine;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The cells of a timeline strip: a video thumbnail each, or for music a wave picture. Every cell
 * is {@code width} wide, the last one narrowed by its {@link FrameInfo#scale}.
 */
public class ClipVideoFrameAdapter extends RecyclerView.Adapter<ClipVideoFrameAdapter.FrameHolder> {

    public enum Type {
        TYPE_VIDEO,
        TYPE_MUSIC
    }

    /** One cell: its thumbnail once made, and the part of a full cell it covers. */
    public static class FrameInfo {
        public Bitmap bitmap;
        public float scale = 1f;
    }

    static class FrameHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        FrameHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }

    private final List<FrameInfo> mFrames;
    private final int mWidth;
    private final Context mContext;
    private final Type mType;
    private final int mResId;

    public ClipVideoFrameAdapter(List<FrameInfo> frames, int width, Context context, Type type, int resId) {
        mFrames = frames;
        mWidth = width;
        mContext = context;
        mType = type;
        mResId = resId;
    }

    @NonNull
    @Override
    public FrameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new RecyclerView.LayoutParams(mWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new FrameHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull FrameHolder holder, int position) {
        FrameInfo frame = mFrames.get(position);
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.width = (int) (mWidth * frame.scale);
        holder.image.setLayoutParams(params);
        // A video cell shows the cell's resource until its thumbnail is made.
        if (mType == Type.TYPE_VIDEO && frame.bitmap != null) {
            holder.image.setImageBitmap(frame.bitmap);
        } else if (mResId != 0) {
            holder.image.setImageResource(mResId);
        } else {
            holder.image.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return mFrames == null ? 0 : mFrames.size();
    }
}
