/*
 * Compound picker view for choosing up to a maximum number of nodes from a lazily loaded tree,
 * with a search box and a preview strip. The constructor only inflates the layout and sets up
 * layout managers. setData must then build the main tree adapter, whose selected and preselected
 * node lists become the shared state. The preview strip, the search adapter, the preview dialog
 * and every listener class read and change that state through package-private fields. Children and
 * search results come from an external FunctionListDataRequest, and the confirm text passes the
 * payloads of the selected nodes to OnCompleteListener2.
 */
package com.taobao.qui.dataInput.functionlist.function;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.qui.QuiResources;
import com.taobao.qui.dataInput.QNUISearchBar;
import com.taobao.qui.dataInput.functionlist.function.adapter.QNUIFunctionListAdapter;
import com.taobao.qui.dataInput.functionlist.function.adapter.QNUIFunctionListSelectedPreviewAdapter;
import com.taobao.qui.dataInput.functionlist.tree.TreeNode;
import com.taobao.qui.dataInput.functionlist.tree.TreeRecyclerViewAdapter;
import com.taobao.qui.pageElement.QNUIPageGuideView;

import java.util.ArrayList;
import java.util.List;

public class QNUIFunctionListView<T> extends LinearLayout {

    private RecyclerView functionListView;
    private RecyclerView selectListView;
    /**
     * Selected-count text; rewritten by setData and by each listener after the selection may have
     * changed.
     */
    TextView hintTextView;
    private TextView sureTextView;
    QNUISearchBar searchBar;
    RecyclerView searchResultView;
    QNUIPageGuideView searchErrorView;
    QNUIFunctionListAdapter<T> mainAdapter;
    /**
     * Horizontal strip of selected nodes; null until setData runs, which is why the listeners
     * check it before notifying.
     */
    RecyclerView.Adapter<RecyclerView.ViewHolder> selectedPreviewAdapter;
    QNUIFunctionListAdapter<T> searchAdapter;
    /**
     * Same object as mainAdapter's selected list, also handed to the search adapter, the preview
     * strip and the dialog; null until setData.
     */
    List<TreeNode<T>> selectedList;
    /**
     * Nodes whose rows are drawn disabled, with their check state fixed.
     */
    private List<TreeNode<T>> preselectedList;
    /**
     * Replaced by setupSearch with the list given to searchAdapter; it must only be cleared or
     * filled in place afterwards to stay linked.
     */
    List<TreeNode<T>> searchResultList = new ArrayList<>();

    OnCompleteListener2<T> completeListener;
    /**
     * Defaults to 1 until setData supplies the caller's limit.
     */
    int mMaxSelectCount = 1;

    private FunctionListDataRequest<T> dataRequest;
    /**
     * Written by the search bar's editor action and read by performSearch.
     */
    String searchKeyword;

    public QNUIFunctionListView(Context context) {
        this(context, null);
    }

    public QNUIFunctionListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Wires views and layout managers only; adapters and listeners wait for setData because they
     * need the data lists.
     */
    public QNUIFunctionListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, QuiResources.layout.qui_function_list_view,
                this);

        functionListView = findViewById(QuiResources.id.function_list);
        selectListView = findViewById(QuiResources.id.select_list);

        LinearLayoutManager mgl = new LinearLayoutManager(context);
        mgl.setOrientation(RecyclerView.VERTICAL);
        functionListView.setLayoutManager(mgl);

        LinearLayoutManager sgl = new LinearLayoutManager(context);
        // The preview strip scrolls sideways, while the tree and search lists scroll vertically.
        sgl.setOrientation(RecyclerView.HORIZONTAL);
        selectListView.setLayoutManager(sgl);

        hintTextView = findViewById(QuiResources.id.hint_tv);
        sureTextView = findViewById(QuiResources.id.sure_tv);

        searchBar = findViewById(QuiResources.id.search_bar);
        searchResultView = findViewById(QuiResources.id.search_result_list);
        searchErrorView = findViewById(QuiResources.id.search_result_error);
        searchErrorView.setTitle("暂无搜索结果");
        searchErrorView.setErrorType(QNUIPageGuideView.ErrorType.EMPTY);
    }

    /**
     * Called at the end of setData, after selectedList and preselectedList exist, so the search
     * adapter shares the main adapter's selection lists and a pick in the results also appears in
     * the main list.
     */
    private void setupSearch() {
        searchBar.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchBar.setTextWatcher(new SearchTextWatcher(this));
        searchBar.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchBar.setOnFocusChangeListener(new SearchFocusListener(this));

        searchResultList = new ArrayList<>();
        searchAdapter = new QNUIFunctionListAdapter<T>(
                getContext(), searchResultList, selectedList, preselectedList,
                null, mMaxSelectCount, false);
        // Only the search adapter is set to highlight matches in row titles.
        searchAdapter.setHighlightSearch(true);
        LinearLayoutManager gl = new LinearLayoutManager(getContext());
        gl.setOrientation(RecyclerView.VERTICAL);
        searchResultView.setLayoutManager(gl);
        searchResultView.setAdapter(searchAdapter);

        searchBar.setOnCancelClickListener(new ClearSearchClickListener(this));
    }

    /**
     * An empty or null keyword clears the results locally without any request. Otherwise the query
     * goes to the data request, if one is set, with a callback bound to this view.
     */
    final void performSearch() {
        if (TextUtils.isEmpty(searchKeyword)) {
            searchResultList.clear();
            searchAdapter.notifyDataSetChanged();
            return;
        }
        if (dataRequest != null) {
            dataRequest.searchNodes(searchKeyword,
                    new DataResultCallback(this));
        }
    }

    /**
     * 设置显示的树形数据。
     *
     * @param selectedList   已经选中的节点列表
     * @param preselectedList 已经预先选中并无法更改选中态的结构列表
     * @param rootLevel      根节点的 level
     * @param maxSelectCount 最多选择的人数
     */
    public void setData(
            List<T> list,
            List<T> selectedList, List<T> preselectedList,
            int rootLevel,
            int maxSelectCount) {
        // Stored before the adapters are built so the main and search adapters enforce the same
        // limit.
        this.mMaxSelectCount = maxSelectCount;
        // Builds nodes from the raw payload lists; -1 is passed through to the tree base adapter
        // as its mode, and the child select listener refreshes preview and hint after each toggle.
        mainAdapter = new QNUIFunctionListAdapter<T>(
                getContext(), list, selectedList, preselectedList, rootLevel, -1,
                new ChildSelectListener(this), mMaxSelectCount, true);
        // The data request is copied into the adapter here, so setFunctionListDataRequest has to
        // be called before setData; otherwise the adapter's loadChildren answers every expansion
        // with an empty list.
        mainAdapter.setFunctionListDataRequest(dataRequest);
        functionListView.setAdapter(mainAdapter);

        // Uses the adapter's node lists, not the caller's raw lists, so every view and listener
        // changes the same objects.
        this.selectedList = mainAdapter.getSelectedList();
        this.preselectedList = mainAdapter.getPreselectedList();

        selectedPreviewAdapter = new QNUIFunctionListSelectedPreviewAdapter(
                getContext(), this.selectedList, new PreviewClickListener(this));
        selectListView.setAdapter(selectedPreviewAdapter);

        hintTextView.setText("已选择" + this.selectedList.size() + "人");
        sureTextView.setOnClickListener(new CompleteClickListener(this));

        setupSearch();
    }

    public void setFunctionListDataRequest(FunctionListDataRequest<T> dataRequest) {
        this.dataRequest = dataRequest;
    }

    /**
     * Caller-supplied source: loadChildren answers the lazy expansion of a parent payload, and
     * searchNodes answers a keyword query.
     */
    public interface FunctionListDataRequest<T> {
        void loadChildren(T parent, TreeRecyclerViewAdapter.LoadCallback<T> callback);

        void searchNodes(String text, SearchResultCallback<T> callback);
    }

    public interface SearchResultCallback<T> {
    }

    public interface OnCompleteListener2<T> {
        /**
         * 点击选择之后的回调，此处是所有最新的已选定的列表
         */
        void onComplete(List<T> list);
    }

    public void setOnCompleteListener(OnCompleteListener2<T> listener) {
        completeListener = listener;
    }
}
