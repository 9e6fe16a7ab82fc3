/*
 * Links the sort view to the thumbnail loader and works out the result when the user finishes. The
 * view asks for clips through onClipsLoaded, which starts the loader. When an action is clicked,
 * onSortChanged reads the reordered bean list back from the view and compares it with the
 * operator's clip order to decide whether anything changed.
 */
package com.taobao.tixel.magicwand.business.edit.clipsort;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.tixel.magicwand.business.edit.model.data.VideoClip;
import com.taobao.tixel.magicwand.business.edit.model.operation.AbstractTrackOperator;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class ClipSortPresenter extends BasePresenter2 implements ClipSortView.ClipSortCallback{
    public interface SortResultListener {
        void onSortFinished(boolean changed, List<String> clipIdList);
    }

    private final ClipSortPresenter.SortResultListener listener;
    private final ClipSortView view;
    private final ThumbnailLoader loader;

    public ClipSortPresenter(Context context, AbstractTrackOperator operation, ClipSortPresenter.SortResultListener listener) {
        super(context);
        this.listener = listener;
        this.loader = new ThumbnailLoader(operation);
        // The view is built last, and its constructor calls onClipsLoaded at once, so loader must
        // already be set here.
        view = new ClipSortView(context, this);
    }

    @Override
    public void onClipsLoaded(ThumbnailLoader.RetrieveCallback callback) {
        loader.loadThumbnails(callback);
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Compares ids by index. For example, clips [a, b, c] and beans [b, a, c] differ at index 0,
     * so orderChanged becomes true. If the two lists differ in size, or the clip list is null,
     * orderChanged stays false.
     */
    @Override
    public void onSortChanged(boolean needUndo) {
        List<String> clipIdList = new ArrayList<>();
        boolean orderChanged = false;
        List<ClipSortBean> beanList = view.getClipSortBeanList();
        for (ClipSortBean bean : beanList) {
            clipIdList.add(bean.clipId);
        }
        List<VideoClip> clipList = loader.getClips();
        if(clipList != null && clipIdList.size() == clipList.size()) {
            int size = beanList.size();
            for(int i = 0; i < size; i++) {
                if(!TextUtils.equals(clipIdList.get(i), clipList.get(i).getClipId())) {
                    orderChanged = true;
                    break;
                }
            }
        }

        // The reported flag is true only when the caller asked for it and the order differs; the
        // id list is passed either way.
        listener.onSortFinished(needUndo & orderChanged, clipIdList);
    }
}
