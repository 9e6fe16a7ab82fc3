/*
 * cellClasses and mediaClasses are parallel lists: index i pairs a cell class with the media type
 * it shows, and that index is the view type. getItemViewType picks the first registered media type
 * the item belongs to, and onCreateViewHolder builds that cell by reflection. An item of no
 * registered type gets view type -1 and a blank EmptyCell. Any change the data source reports
 * redraws the whole list.
 */
package com.taobao.android.mediapick;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.mediapick.media.Media;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker grid's adapter: shows the data source's items, each in the registered cell whose media
 * type (the cell class's type argument) the item is. Items of no registered type are not shown.
 */
class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.CellHolder> implements BaseDataSource.DataObsever {
    private final MediaPickClient client;
    private final List<Class<? extends BaseCellView>> cellClasses = new ArrayList<>();
    private final List<Class<?>> mediaClasses = new ArrayList<>();
    private BaseDataSource dataSource;

    static final class CellHolder extends RecyclerView.ViewHolder {
        final BaseCellView cell;

        CellHolder(BaseCellView cell) {
            super(cell.mContentView);
            this.cell = cell;
        }
    }

    MediaListAdapter(MediaPickClient client) {
        this.client = client;
    }

    /**
     * A cell class registered again keeps its first place; a cell for a media type that a cell is
     * registered for already (the picker's default) takes that cell's place.
     */
    void registerCell(Class<? extends BaseCellView> cellClass) {
        if (cellClasses.contains(cellClass)) {
            return;
        }
        Class<?> mediaClass = mediaTypeOf(cellClass);
        // Replacing in place keeps the index, so the view type numbers of the other cells do not
        // move.
        int index = mediaClasses.indexOf(mediaClass);
        if (index >= 0) {
            cellClasses.set(index, cellClass);
            return;
        }
        cellClasses.add(cellClass);
        mediaClasses.add(mediaClass);
    }

    private static Class<?> mediaTypeOf(Class<?> cellClass) {
        // Walks up from the cell class. For A extends B and B extends BaseCellView<Video>, A's
        // superclass B carries no type argument, so the loop moves on to B and finds Video. A type
        // argument that is a type variable is passed over, and with none found the cell gets
        // Media, which every item is an instance of.
        for (Class<?> c = cellClass; c != null && c != BaseCellView.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
            }
        }
        return Media.class;
    }

    void setDataSource(BaseDataSource source) {
        dataSource = source;
        // source must not be null. It is given the client's context and this adapter as its
        // observer before the grid redraws.
        source.setContext(client.getContext());
        source.addObsever(this);
        notifyDataSetChanged();
    }

    BaseDataSource getDataSource() {
        return dataSource;
    }

    @Override
    public void onDataChange() {
        notifyDataSetChanged();
    }

    private List<? extends Media> items() {
        // No source, or a source with null data, counts as an empty list.
        return dataSource == null || dataSource.getData() == null ? new ArrayList<Media>() : dataSource.getData();
    }

    @Override
    public int getItemViewType(int position) {
        Media media = items().get(position);
        for (int i = 0; i < mediaClasses.size(); i++) {
            // First match wins, so a cell for a supertype registered before a cell for its subtype
            // takes the subtype's items too.
            if (mediaClasses.get(i).isInstance(media)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseCellView cell;
        try {
            // A cell class needs a no-argument constructor that newInstance can reach; any failure
            // is rethrown as IllegalStateException.
            cell = viewType < 0 ? new EmptyCell() : cellClasses.get(viewType).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot make cell " + cellClasses.get(viewType), e);
        }
        cell.init(client);
        return new CellHolder(cell);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        Media media = items().get(position);
        // Set before onBindView so the cell knows its current item and position; isVisible is
        // always true here.
        holder.cell.mBindedMedia = media;
        holder.cell.mPosition = position;
        holder.cell.onBindView(media, true);
    }

    @Override
    public int getItemCount() {
        return items().size();
    }

    /** Holds the place of an item of no registered type. */
    static final class EmptyCell extends BaseCellView<Media> {
        @Override
        protected View onCreateView(android.app.Activity context) {
            return new View(context);
        }

        @Override
        protected void onBindView(Media media, boolean isVisible) {
        }

        @Override
        protected View getPickView() {
            return null;
        }
    }
}
