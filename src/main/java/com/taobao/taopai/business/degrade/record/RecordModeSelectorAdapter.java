/*
 * Feeds the mode strip with a spacer item, then one text item per mode, then another spacer. Each
 * mode item carries its mode id as its tag and is white when it is the current mode, grey
 * otherwise. It forwards taps to the DDRecordModeClickListener given at construction. The current
 * mode id is set from outside, and the owner must call notifyDataSetChanged afterwards to recolour
 * the items.
 */
package com.taobao.taopai.business.degrade.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ScreenUtils;

import java.util.List;

public class RecordModeSelectorAdapter extends RecyclerView.Adapter<RecordModeSelectorVH> {
    private static final int VIEW_TYPE_MODE = 1;
    private static final int VIEW_TYPE_SPACE = 2;

    private Context mContext;
    private List<RecordMode> mModeList;
    private DDRecordModeClickListener mListener;
    private String mCurModeId;

    public RecordModeSelectorAdapter(Context ctx, List<RecordMode> modeList, DDRecordModeClickListener listener) {
        mContext = ctx;
        mModeList = modeList;
        mListener = listener;
    }

    public void setCurModeId(String modeId) {
        mCurModeId = modeId;
    }

    public String getCurModeId() {
        return mCurModeId;
    }

    @Override
    public int getItemCount() {
        // Two extra slots hold the spacers; e.g. two modes give four items: spacer, picture,
        // video, spacer.
        return mModeList != null ? mModeList.size() + 2 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and size + 1 are spacers; positions 1 through size map to list index
        // position - 1.
        if (position == 0 || (mModeList != null && position > mModeList.size())) {
            return VIEW_TYPE_SPACE;
        } else {
            return VIEW_TYPE_MODE;
        }
    }

    @Override
    public void onBindViewHolder(RecordModeSelectorVH modeViewHolder, int position) {
        // Spacers have nothing to bind.
        if (position <= 0 || position > mModeList.size()) {
            return;
        }
        TextView itemView = (TextView) modeViewHolder.itemView;
        RecordMode mode = mModeList.get(position - 1);
        if (mode == null) {
            return;
        }
        itemView.setTag(mode.recodeModeId);
        itemView.setText(mode.recodeModeName);
        itemView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onRecordModeClicked(view);
            }
        });
        // Both branches set a colour on every bind, so a recycled view never keeps the colour of
        // the mode it showed before.
        if (mode.recodeModeId.equals(mCurModeId)) {
            itemView.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
        } else {
            itemView.setTextColor(ContextCompat.getColor(mContext, android.R.color.darker_gray));
        }
    }

    @Override
    public RecordModeSelectorVH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_MODE) {
            TextView itemView = (TextView) LayoutInflater.from(mContext)
                    .inflate(R.layout.taopai_item_record_mode, viewGroup, false);
            return new RecordModeSelectorVH(itemView);
        } else {
            Space blankItem = new Space(mContext);
            // The spacer width is half of the screen width left over after one mode item, so with
            // the list at its start the first mode sits centred; e.g. a 1080 px screen and a 200
            // px mode give 440 px spacers.
            blankItem.setLayoutParams(
                    new RecyclerView.LayoutParams((ScreenUtils.getScreenWidth(mContext)
                            - mContext.getResources().getDimensionPixelSize(R.dimen.taopai_record_mode_width)) / 2,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecordModeSelectorVH(blankItem);
        }
    }

    public interface DDRecordModeClickListener {
        void onRecordModeClicked(View view);
    }
}
