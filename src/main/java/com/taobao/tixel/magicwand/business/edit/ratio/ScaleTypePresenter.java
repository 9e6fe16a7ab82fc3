/*
 * Shows the frame scale-type choices as a horizontal list and flags as current the entries whose
 * value matches the chosen type. Its entries come from the shared BottomNavSource.FRAME_LIST and
 * are changed in place. onCreate syncs the flags with the session's scale type. A tap flags the
 * tapped value first and then reports it to the callback.
 */
package com.taobao.tixel.magicwand.business.edit.ratio;

import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.base.Session;
import com.taobao.tixel.magicwand.business.edit.bottom.BottomNavSource;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogData;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.dialog.BaseBottomDialog;

import java.util.List;

class ScaleTypePresenter extends BasePresenter implements RatioItemView.OnItemViewCallback {

    interface OnFrameTypeChangedCallback extends BaseBottomDialog.OnDialogCallback {
        void onScaleTypeChanged(int scaleType);
    }

    /**
     * This is the shared list, not a copy, so the current-value flags set here are seen by any
     * other reader of FRAME_LIST.
     */
    private List<BottomDialogData<Integer>> mList = BottomNavSource.FRAME_LIST;
    private RecyclerView mRecycleView;
    private RatioAdapter mAdapter;

    private OnFrameTypeChangedCallback mCallback;

    ScaleTypePresenter(Context context, OnFrameTypeChangedCallback callback) {
        super(context);

        mCallback = callback;

        // The adapter gets this presenter as its item callback, which is how taps arrive in
        // onItemClick.
        mAdapter = new RatioAdapter(mList, this);

        initView();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The flags are re-synced each time onCreate runs, so a scale type stored in the session
        // since the last run is shown.
        setCurScaleType(Session.getScaleType());
    }

    private void initView() {
        mRecycleView = new RecyclerView(mContext);
        mRecycleView.setHasFixedSize(true);
        mRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item, the first one included, gets a 30dp left gap, and no gap is added
                // after the last one.
                outRect.left = UIConst.dp30;
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecycleView.setLayoutManager(manager);
        mRecycleView.setAdapter(mAdapter);
    }

    @Override
    public View getView() {
        return mRecycleView;
    }

    /**
     * With entry values 0, 1, 2 and scaleType 1, only the second entry is flagged. A value that
     * matches no entry clears every flag.
     */
    void setCurScaleType(int scaleType) {
        for (int index = 0; index < mList.size(); index++) {
            mList.get(index).mIsCurValue = (mList.get(index).mValue == scaleType) ? true : false;
        }
        // A full refresh is used because any number of entries can change their flag in one call.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int scaleType) {
        // The list is updated before the callback runs, so the new selection shows even when
        // mCallback is null.
        setCurScaleType(scaleType);
        if (mCallback != null) {
            mCallback.onScaleTypeChanged(scaleType);
        }
    }
}
