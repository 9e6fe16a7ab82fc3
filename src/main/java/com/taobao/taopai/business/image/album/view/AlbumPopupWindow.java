/*
 * Shows the album list in a dropdown popup fed by an album loader. showAsDropDown starts the
 * AlbumLoaderHelper with this object as its callback, so loaded cursors arrive through
 * onLoadFinished and are swapped into the adapter. Any dismissal tears the helper down and then
 * forwards to the caller's listener. Callers wire item clicks and height through the setters
 * before showing.
 */
package com.taobao.taopai.business.image.album.view;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.album.adapter.AlbumAdapter;
import com.taobao.taopai.business.image.album.loader.AlbumLoaderHelper;

public class AlbumPopupWindow implements AlbumLoaderHelper.LoaderCallback {

    AlbumLoaderHelper mAlbumLoaderHelper;

    private PopupWindow mPopupWindow;

    private AlbumAdapter mAlbumAdapter;

    private ListView mListView;

    private View mContentView;

    /**
     * Optional caller listener, called after the loader helper is torn down, from the internal
     * dismiss listener below.
     */
    PopupWindow.OnDismissListener mOnDismissListener;

    public AlbumPopupWindow(FragmentActivity activity) {
        mPopupWindow = new AnimationPopupWindow(activity);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        mContentView = LayoutInflater.from(activity).inflate(R.layout.taopai_album_popup_window, null);
        mPopupWindow.setContentView(mContentView);

        mListView = (ListView) mContentView.findViewById(R.id.list);
        mAlbumAdapter = new AlbumAdapter(activity, null, false);
        mListView.setAdapter(mAlbumAdapter);
        mAlbumLoaderHelper = new AlbumLoaderHelper(activity);

        // A background drawable together with outside-touchable and focusable lets a touch outside
        // the popup or the back key dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xFF));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Teardown runs on every dismissal, and showAsDropDown starts the helper again, so
                // each show is paired with one destory.
                mAlbumLoaderHelper.destory();
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
        });
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public AlbumAdapter getAdapter() {
        return mAlbumAdapter;
    }

    @Override
    public void onLoadFinished(Cursor cursor) {
        mAlbumAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset() {
        // A reset clears the list so the adapter no longer holds the old cursor.
        mAlbumAdapter.swapCursor(null);
    }

    public void setHeight(int height) {
        mPopupWindow.setHeight(height);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener onItemClickListener) {
        mListView.setOnItemClickListener(onItemClickListener);
    }

    public void showAsDropDown(View view) {
        // Loading starts before the window appears, and the cursor arrives later through
        // onLoadFinished.
        mAlbumLoaderHelper.start(this);
        mPopupWindow.showAsDropDown(view, (0), (0));
    }
}
