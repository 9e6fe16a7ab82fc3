/*
 * Holds the current media list for one media type and tells registered observers when it changes.
 * fetch runs the subclass's onFetchData in a background AsyncTask and swaps in the result. It then
 * notifies observers on the main thread in the order they were registered.
 */
package com.taobao.android.mediapick;

import android.content.Context;
import android.os.AsyncTask;

import com.taobao.android.mediapick.media.Media;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataSource {
    private List<DataObsever> mObseverList = new ArrayList<>();

    /**
     * Starts empty, so getData returns an empty list before the first fetch finishes.
     */
    private List<? extends Media> mCurrMediaList = new ArrayList<>();

    private Context mContext;

    private int mMediaType;


    public BaseDataSource(int type) {
        mMediaType = type;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public List<? extends Media> getData() {
        return mCurrMediaList;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * 子类继承进行 数据 拉取操作，可以自行决定分页
     */
    protected abstract List<? extends Media> onFetchData();


    protected void fetch() {
        (new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The list is replaced whole, not merged; until this assignment completes, getData
                // keeps returning the previous list.
                mCurrMediaList = onFetchData();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                notifyDataChange();
            }
        }).execute();
    }


    /**
     * 增加一个监听者
     */
    public void addObsever(DataObsever obsever) {

        // Duplicate registrations are ignored, so each observer is called once per change.
        if (mObseverList.contains(obsever)) {
            return;
        }
        mObseverList.add(obsever);
    }


    private void notifyDataChange() {
        for (DataObsever obsever : mObseverList) {
            obsever.onDataChange();
        }
    }


    public interface DataObsever {
        public void onDataChange();

    }
}
