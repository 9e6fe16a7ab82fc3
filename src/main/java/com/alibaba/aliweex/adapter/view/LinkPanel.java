/*
 * Shows the latest visited links as a vertical list of rows and opens a tapped link inside this
 * app. refresh() rebuilds the items and rows from the stored JSON each time it is called. Each row
 * carries its LinkItem as its tag and shares one PanelItemClickListener built on this panel.
 * openUrl starts a view intent limited to this app's package, then tells the open listener.
 */
package com.alibaba.aliweex.adapter.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The panel of latest visited links: one row per link kept in the "aliweex_latest_visit" preferences
 * (key "links", a JSON array of {title, url}, newest first). A tap opens the link in the app.
 */
public class LinkPanel {
    static final String PREFS = "aliweex_latest_visit";
    static final String KEY_LINKS = "links";

    public interface OnUrlOpenListener {
        void onUrlOpened(LinkItem item);
    }

    interface OnItemClickListener {
        void onItemClick(LinkItem item);
    }

    private final Context context;
    private final LinearLayout root;
    private final List<LinkItem> items = new ArrayList<>();
    /**
     * Package-visible rather than private; the constructor sets it to send the item to openUrl.
     */
    OnItemClickListener itemClickListener;
    private OnUrlOpenListener openUrlListener;

    public LinkPanel(Context context) {
        this.context = context;
        this.root = new LinearLayout(context);
        this.root.setOrientation(LinearLayout.VERTICAL);
        this.itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(LinkItem item) {
                openUrl(item);
            }
        };
    }

    public void setOpenUrlListener(OnUrlOpenListener listener) {
        this.openUrlListener = listener;
    }

    public View getRootView() {
        return root;
    }

    /** Reloads the links and rebuilds the rows. */
    public void refresh() {
        // Cleared first, so a missing or unparsable value leaves the panel empty instead of
        // showing the previous links.
        items.clear();
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LINKS, null);
        if (json != null) {
            try {
                LinkItem[] saved = new Gson().fromJson(json, LinkItem[].class);
                // Gson gives null for a value such as the JSON literal null, so this guard keeps
                // addAll from failing.
                if (saved != null) {
                    items.addAll(Arrays.asList(saved));
                }
            } catch (JsonParseException e) {
                Log.w("LinkPanel", "bad latest-visit links", e);
            }
        }
        root.removeAllViews();
        PanelItemClickListener click = new PanelItemClickListener(this);
        for (LinkItem item : items) {
            // The array may hold null elements or entries without a url; these get no row, since
            // they could not be opened.
            if (item == null || item.getUrl() == null) {
                continue;
            }
            TextView row = new TextView(context);
            // A link with no title shows its url as the row text.
            row.setText(item.getTitle() != null ? item.getTitle() : item.getUrl());
            row.setSingleLine(true);
            // Ten density-independent pixels on every side, e.g. 30 px at density 3.0.
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setTag(item);
            row.setOnClickListener(click);
            root.addView(row);
        }
        // Hidden when no row was built, which also covers a stored list whose entries were all
        // skipped.
        root.setVisibility(root.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void openUrl(LinkItem item) {
        if (item == null || item.getUrl() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
        // Limits the intent to this app's own activities, so a url none of them handles throws
        // ActivityNotFoundException instead of opening another app.
        intent.setPackage(context.getPackageName());
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("LinkPanel", "no page for " + item.getUrl());
            // The open listener is told only when the activity actually started.
            return;
        }
        if (openUrlListener != null) {
            openUrlListener.onUrlOpened(item);
        }
    }
}
