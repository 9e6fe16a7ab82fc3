/*
 * Fills album rows in a list from a media-store cursor. newView inflates the album item layout.
 * bindView turns the cursor's current row into a MediaAlbums and fills in its display name, its
 * item count and its cover image.
 */
package com.taobao.taopai.business.image.album.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.album.entities.MediaAlbums;
import com.taobao.taopai.business.image.album.loader.AlbumUtils;

public class AlbumAdapter extends CursorAdapter {
    private Context mContext;
    /**
     * These are 300x300 thumbnail options, used only on the file-path cover branch.
     */
    private ImageOptions mOptions = new ImageOptions.Builder().asThembnail().override(300, 300).build();

    public AlbumAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        mContext = context;
    }

    public AlbumAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        mContext = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // CursorAdapter moves the cursor to the row's position before calling bindView, so valueOf
        // reads that row.
        MediaAlbums albums = MediaAlbums.valueOf(cursor);
        ((TextView) view.findViewById(R.id.album_display_name)).setText(albums.getBucketDisplayName(mContext));
        ((TextView) view.findViewById(R.id.album_total))
                .setText(String.format(mContext.getString(R.string.taopai_pissarro_album_total), albums.getCount()));
        ImageView albumCover = (ImageView) view.findViewById(R.id.album_cover);
        // When AlbumUtils reports a target SDK above 29, the cover is loaded from the album's
        // content URI with default options. Otherwise it is loaded from its file path as a
        // thumbnail.
        if (AlbumUtils.isTargetSdkAbove29()) {
            Pissarro.getImageLoader().display(albums.getUri(), albumCover);
        } else {
            Pissarro.getImageLoader().display(albums.getCoverPath(), mOptions, albumCover);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.taopai_album_item, parent, false);
    }
}
