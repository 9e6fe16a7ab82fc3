/*
 * Collects log entries from modules, scripts and the engine, and shows them in a bottom window
 * with a list that can be filtered by level, source and keyword. Each log call builds one text and
 * hands it to the adapter. The adapter keeps every entry plus a filtered list, which the
 * RecyclerView shows. Levels and sources are single-bit flags, and filters are bit masks matched
 * with AND, so the "all" value of 30 passes every flag. The window view is inflated on first show
 * and toggled by toggle; its buttons are wired to listener objects that call back into this item.
 */
package com.taobao.tao.flexbox.layoutmanager.tool.menu;

import android.graphics.Color;
import android.os.Build;
import android.os.StrictMode;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tao.flexbox.layoutmanager.ResourceIds;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;
import com.taobao.tao.flexbox.layoutmanager.tool.FloatWindowParams;
import com.taobao.tao.flexbox.layoutmanager.tool.window.ViewWindowHelper;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;

import java.util.ArrayList;
import java.util.List;

public class LogMenuItem extends MenuItem2 {

    View filterView;
    private View levelView;
    private View copyView;
    private View clearView;
    private RecyclerView recyclerView;


    public LogMenuItem(RenderManager renderManager) {
        super(renderManager, "Log");
    }

    /**
     * Inflates only once; later shows reuse the same view, listeners and adapter, so entries
     * logged while hidden appear when it is shown again.
     */
    private void initLogView() {
        if (logView == null) {
            logView = LayoutInflater.from(renderManager.getContext()).inflate(ResourceIds.LayoutRes2.tnode_log_view, null);
            filterView = logView.findViewById(ResourceIds.IdRes2.filter);
            filterView.setOnClickListener(new FilterClickListener(this));
            levelView = logView.findViewById(ResourceIds.IdRes2.level);
            levelView.setOnClickListener(new LevelClickListener(this));
            copyView = logView.findViewById(ResourceIds.IdRes2.copy);
            copyView.setOnClickListener(new CopyClickListener(this));
            clearView = logView.findViewById(ResourceIds.IdRes2.clear);
            clearView.setOnClickListener(new ClearClickListener(this));
            logView.findViewById(ResourceIds.IdRes2.close).setOnClickListener(new CloseClickListener(this));

            EditText searchInput = (EditText) logView.findViewById(ResourceIds.IdRes2.search_input);
            searchInput.setOnClickListener(new SearchInputClickListener(this));
            View searchView = logView.findViewById(ResourceIds.IdRes2.search);
            searchView.setOnClickListener(new SearchClickListener(this, searchInput));
            recyclerView = (RecyclerView) logView.findViewById(ResourceIds.IdRes2.recycler_view);
            // The adapter is a field created with the item, so logs gathered before the first show
            // are already in it.
            recyclerView.setAdapter(adapter);
            LinearLayoutManager llm = new LinearLayoutManager(logView.getContext());
            recyclerView.setLayoutManager(llm);
        }
    }

    static void enableFileUriDetection() {
        if (Build.VERSION.SDK_INT >= 18) {
            final StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    /**
     * The window spans the screen width, is 280 dp high and sits at the bottom. ViewWindowHelper
     * adds it only if its tag marks it as not yet attached.
     */
    private void showLogView() {
        initLogView();
        WindowManager.LayoutParams lp = FloatWindowParams.createParams(logView.getContext(),true);
        lp.width = DataUriDecoder.getScreenWidth(logView.getContext());
        lp.height = DataUriDecoder.dip2px(logView.getContext(), 280);
        lp.gravity = Gravity.BOTTOM;
        ViewWindowHelper.addToWindow(windowManager, logView, lp);
        showing = true;
    }

    /**
     * showing is cleared even when the helper finds the view not attached.
     */
    final void hideLogView() {
        showing = false;
        ViewWindowHelper.removeFromWindow(windowManager, logView);
    }

    /**
     * True when the spinner position maps to the current type filter, e.g. position 1 gives
     * ITEM_JS (2).
     */
    final boolean isTypeFilter(int type) {
        if (adapter.typeFilter == LogEntry.getType(type)) {
            return true;
        }
        return false;
    }

    /**
     * Same test for levels, e.g. position 4 gives LEVEL_ERROR (16).
     */
    final boolean isLevelFilter(int level) {
        if (adapter.levelFilter == LogEntry.getLevelFlag(level)) {
            return true;
        }
        return false;
    }

    /**
     * One log line: level and type each hold a single flag from the constants below, and log holds
     * the text.
     */
    static class LogEntry {
        public int type;
        public String log;
        public int level;

        public LogEntry(int level, int type, String log) {
            this.type = type;
            this.log = log;
            this.level = level;
        }

        /**
         * Positions in these arrays line up with getLevelFlag and getType: position 0 is "all",
         * followed by one entry per flag in rising order.
         */
        public static String[] getLevelNames() {
            return new String[]{"全部", "Debug", "Info", "Warn", "Error"};
        }

        public static String[] getTypeNames() {
            return new String[]{"全部", "JS", "引擎", "图片", "Module"};
        }

        /**
         * Out-of-range positions fall back to ITEM_ALL, which means no type filtering.
         */
        public static int getType(int position) {
            switch (position) {
                case 0:
                    return ITEM_ALL;
                case 1:
                    return ITEM_JS;
                case 2:
                    return ITEM_ENGINE;
                case 3:
                    return ITEM_IMAGE;
                case 4:
                    return ITEM_MODULE;
            }
            return ITEM_ALL;
        }

        public static int getLevelFlag(int position) {
            switch (position) {
                case 0:
                    return LEVEL_ALL;
                case 1:
                    return LEVEL_DEBUG;
                case 2:
                    return LEVEL_INFO;
                case 3:
                    return LEVEL_WARN;
                case 4:
                    return LEVEL_ERROR;
            }
            return LEVEL_ALL;
        }

        /**
         * Maps a caller's numeric level to a flag by range: up to 3 is Debug, 4 is Info, 5 is
         * Warn, and anything above is Error, e.g. 6 gives LEVEL_ERROR.
         */
        public static int getFlagForLevel(int level) {
            if (level <= 3) {
                return LEVEL_DEBUG;
            } else if (level <= 4) {
                return LEVEL_INFO;
            } else if (level <= 5) {
                return LEVEL_WARN;
            }
            return LEVEL_ERROR;
        }

        /**
         * The flags are distinct powers of two; 30 is 2+4+8+16, the OR of all four, so it matches
         * any entry under the AND test.
         */
        private static final int ITEM_ALL = 30;
        private static final int ITEM_JS = 2;
        private static final int ITEM_ENGINE = 4;
        private static final int ITEM_IMAGE = 8;
        private static final int ITEM_MODULE = 16;

        private static final int LEVEL_ALL = 30;
        private static final int LEVEL_DEBUG = 2;
        private static final int LEVEL_INFO = 4;
        private static final int LEVEL_WARN = 8;
        private static final int LEVEL_ERROR = 16;

        /**
         * Prefixes the source tag, e.g. type ITEM_JS with text "msg" gives "[JS]msg".
         */
        public String getContent() {
            return getType() + log;
        }

        /**
         * Module entries and any unlisted type share the same "[TNode]" tag.
         */
        private String getType() {
            switch (type) {
                case ITEM_JS:
                    return "[JS]";
                case ITEM_ENGINE:
                    return "[Engine]";
                case ITEM_IMAGE:
                    return "[Image]";
                case ITEM_MODULE:
                    return "[TNode]";
            }
            return "[TNode]";
        }
    }

    View logView;

    /**
     * Created with the item and kept for its whole life, so entries persist across show and hide
     * until cleared.
     */
    LogRecyclerViewAdapter adapter = new LogRecyclerViewAdapter();

    /**
     * The time line is System.currentTimeMillis() minus event.startTime. If building the args line
     * throws, the exception is swallowed and the entry is still added without that line. The entry
     * is always logged as Info under the module flag.
     */
    public void logModuleResult(EngineHost.DispatchEvent event, Object result, boolean succeed) {
        StringBuilder sb = new StringBuilder();
        sb.append("module: " + event.name).append("\n");
        sb.append("success: " + succeed).append("\n");
        sb.append("time: " + (System.currentTimeMillis() - event.startTime)).append("\n");
        try {
            sb.append("args: " + event.args).append("\n");
        } catch (Exception e) {

        }
        sb.append("result: " + result).append("\n");
        adapter.addLog(LogEntry.LEVEL_INFO, LogEntry.ITEM_MODULE, sb.toString());
    }

    /**
     * Same fields as logModuleResult but without success and result, and with no guard around the
     * args line.
     */
    public void logModuleCall(EngineHost.DispatchEvent event) {
        String moduleLine = "module: " + event.name;
        String timeLine = "time: " + (System.currentTimeMillis() - event.startTime);
        String argsLine = "args: " + event.args;
        adapter.addLog(LogEntry.LEVEL_INFO, LogEntry.ITEM_MODULE, moduleLine + "\n" + timeLine + "\n" + argsLine + "\n");
    }

    private boolean showing;

    /**
     * Only "image" maps to the image flag; any other value, including null, counts as engine.
     */
    private int getTypeFlag(String type) {
        if ("image".equals(type)) {
            return LogEntry.ITEM_IMAGE;
        } else {
            return LogEntry.ITEM_ENGINE;
        }
    }

    /**
     * The level goes through getFlagForLevel; the toast shows only when showError is set.
     */
    public void logJsError(int level, String message, boolean showError) {
        adapter.addLog(LogEntry.getFlagForLevel(level), LogEntry.ITEM_JS, message);
        if (showError) {
            Toast.makeText(renderManager.getContext(), "js出错了，点小圆圈看详情", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The type string stays in the text as a prefix, while getTypeFlag picks the filter bit.
     */
    public void logMessage(int level, String type, String message) {
        String content = type + "  " + message + "\n";
        adapter.addLog(LogEntry.getFlagForLevel(level), getTypeFlag(type), content);
    }

    @Override
    public void toggle() {
        if (!showing) {
            showLogView();
        } else {
            hideLogView();
        }
    }

    /**
     * allLogs holds every entry in arrival order; filteredLogs is the subset that passes the
     * current filters and is what the list shows. Filters start at "all" with no keyword.
     */
    public class LogRecyclerViewAdapter extends RecyclerView.Adapter {
        private List<LogEntry> filteredLogs = new ArrayList<>();
        private List<LogEntry> allLogs = new ArrayList<>();
        int levelFilter = LogEntry.LEVEL_ALL;
        int typeFilter = LogEntry.ITEM_ALL;
        String keyword;

        /**
         * Example: an entry at LEVEL_WARN (8) with levelFilter 30 gives 8 & 30 = 8 and passes;
         * with levelFilter LEVEL_ERROR (16) it gives 0 and is rejected. A null keyword skips text
         * matching; when a keyword is set, an entry with null text never matches.
         */
        private boolean matches(LogEntry logEntry, String keyword) {
            if ((logEntry.type & typeFilter) != 0 && (logEntry.level & levelFilter) != 0) {
                if (keyword == null
                        || logEntry.log != null && logEntry.log.contains(keyword)) {
                    return true;
                }
                return false;
            }
            return false;
        }

        /**
         * Joins only the filtered entries, each with its tag and a trailing newline.
         */
        public String getAllText() {
            StringBuilder stringBuilder = new StringBuilder();
            for (LogEntry entry : filteredLogs) {
                stringBuilder.append(entry.getContent());
                stringBuilder.append("\n");
            }
            return stringBuilder.toString();
        }

        /**
         * Empties both lists; the filters and keyword stay as they are.
         */
        public void clear() {
            allLogs.clear();
            filteredLogs.clear();
            notifyDataSetChanged();
        }

        /**
         * Rebuilds the filtered list from allLogs in order, then redraws the whole list.
         */
        public void applyFilter(int level, int type, String keyword) {
            levelFilter = level;
            typeFilter = type;
            this.keyword = keyword;
            filteredLogs.clear();
            for (int i = 0; i < allLogs.size(); i++) {
                LogEntry entry = allLogs.get(i);
                if (matches(entry, keyword)) {
                    filteredLogs.add(entry);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Every entry is kept in allLogs; the list is notified only when the entry passes the
         * current filters, and then at the end of the filtered list.
         */
        public void addLog(int level, int type, final String log) {
            LogEntry item = new LogEntry(level, type, log);
            allLogs.add(item);
            if (matches(item, keyword)) {
                filteredLogs.add(item);
                notifyItemInserted(filteredLogs.size() - 1);
            }
        }

        @Override
        public int getItemCount() {
            return filteredLogs.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The level flag doubles as the view type, so each holder is created with one level's
            // colour and is only reused for that level.
            return filteredLogs.get(position).level;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(filteredLogs.get(position).getContent());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            // Payloads are ignored; a full rebind sets the text again.
            onBindViewHolder(holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            int color = Color.WHITE;
            if (viewType <= LogEntry.LEVEL_DEBUG) {
                color = Color.GREEN;
            } else if (viewType <= LogEntry.LEVEL_INFO) {
                color = Color.WHITE;
            } else if (viewType <= LogEntry.LEVEL_WARN) {
                color = Color.YELLOW;
            } else {
                color = Color.RED;
            }
            textView.setTextSize(13);
            textView.setTextColor(color);
            textView.setGravity(Gravity.LEFT);
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());
            textView.setTextIsSelectable(true);
            return new LogViewHolder(textView);
        }

        class LogViewHolder extends RecyclerView.ViewHolder {

            public LogViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
