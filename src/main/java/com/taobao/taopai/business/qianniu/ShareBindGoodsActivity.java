/*
 * Lets the user pick up to a capped number of goods from a paged server list and returns the picks
 * to the caller under the "selected_items" extra. init wires the views, adapter and listeners,
 * then refreshData fetches page 1 with this activity as the listener. onSuccess rebuilds the list
 * and preselects items the launching intent already named, while onFailure shows an error panel
 * with a retry link. Scrolling to the end calls loadMore, which requests the next page through a
 * fresh LoadMoreMtopListener; a refresh empties the shared list of those listeners so that stale
 * pages are dropped. Selection changes from the adapter update the counter and the OK button, and
 * OK finishes with the adapter's current selection.
 */
package com.taobao.taopai.business.qianniu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ShareBaseActivity;
import com.taobao.taopai.business.module.upload.GoodsListItemModel;
import com.taobao.taopai.business.qianniu.request.FetchGoodsListBusiness;
import com.taobao.taopai.business.qianniu.request.FetchGoodsListParams;
import com.taobao.taopai.business.qianniu.request.FetchGoodsResultModel;
import com.taobao.taopai.business.qianniu.view.IRecyclerView;
import com.taobao.taopai.business.qianniu.view.LoadMoreFooterView;
import com.taobao.taopai.business.qianniu.view.OnLoadMoreListener;
import com.taobao.taopai.business.qianniu.view.OnRefreshListener;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.logging.Log;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class ShareBindGoodsActivity extends ShareBaseActivity implements MtopRequestListener<FetchGoodsResultModel>, OnRefreshListener, OnLoadMoreListener, GoodsListAdapter.OnItemSelectedListener {

    public IRecyclerView mGoodsListRecyclerView;
    public LinearLayoutManager mLinearLayoutManager;
    public GoodsListAdapter mAdapter;
    /**
     * Models built from the latest first-page response; onSuccess clears and refills it, while
     * load-more pages go to the adapter's append and are not added here by this class.
     */
    public List<GoodsListItemModel> mGoodsList = new ArrayList<GoodsListItemModel>();
    public ProgressBar mProgressBar;
    public Button mBtnOk;
    public TextView tvNum;
    public TextView tvMaxNum;

    /**
     * Load-more listeners whose requests have not been answered yet; being in this list decides
     * whether a reply is still applied.
     */
    public List<LoadMoreMtopListener> mLoadMoreMtopListeners = new ArrayList<LoadMoreMtopListener>();

    /**
     * Upper bound on selections handed to the adapter in onSuccess; init replaces the default 6
     * with the intent's tag_max_count extra when that extra is present.
     */
    public int maxCount = 6;

    /*----------------------------------------------------------*/

    public View mContainerError;
    public ImageView mImgError;
    public TextView mTvErrorTip;
    public TextView mTvRefresh;

    public LoadMoreFooterView loadMoreFooterView;

    /**
     * Index of the last page applied to the list: refreshData resets it to 1, and a load-more
     * reply raises it by one only after its page is appended.
     */
    public int mCurrentPage = 1;

    /**
     * When true, refreshData skips the network and feeds the built-in sample response from fake
     * straight into onSuccess.
     */
    public static boolean isDebug = false;
    /**
     * Copy of the latest selection reported by the adapter, used only for the tracking call when
     * OK is pressed; the result intent carries the adapter's own list instead.
     */
    public ArrayList<GoodsListItemModel> selectedItemIds = new ArrayList<GoodsListItemModel>(8);

    /**
     * Reads back the list that this activity's OK button stores under selected_items, on the
     * intent the caller receives as the result; the cast expects the extra to have been written as
     * an ArrayList of item models.
     */
    public static ArrayList<GoodsListItemModel> getGoodsList(Intent data){
        return (ArrayList<GoodsListItemModel>) data.getExtras().get("selected_items");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.taopai_share_bindgoods);
        initToolbar(R.id.toolbar_taopai_gooods_decoration, R.id.toolbar_taopai_gooods_decoration_title,
                getResources().getString(R.string.tp_share_bind_goods));
        mProgressBar = (ProgressBar) findViewById(R.id.pb_taopai_goods_decoration_gooods_list);

        tvNum = (TextView) findViewById(R.id.tv_select_count);
        tvMaxNum = (TextView) findViewById(R.id.tv_max_count_info);
        // Read before the first fetch starts, since onSuccess passes this value to
        // setMaxSelectedCount on every refresh.
        maxCount = getIntent().getIntExtra("tag_max_count", 6);
        tvMaxNum.setText("" + maxCount);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TPUTUtil.QNBindGoods.btnOKClicked(selectedItemIds);
                Intent intent = new Intent();
                // Stores the adapter's selection under the same key that getGoodsList reads on the
                // caller's side.
                intent.putExtra("selected_items", mAdapter.getMultiSelectedList());
                // 设置返回码和返回Intent
                ShareBindGoodsActivity.this.setResult(Activity.RESULT_OK, intent);
                ShareBindGoodsActivity.this.finish();
            }
        });

        mContainerError = findViewById(R.id.ll_taopai_goods_list_request_error);
        mImgError = (ImageView) findViewById(R.id.img_taopai_goods_list_request_error);
        mTvErrorTip = (TextView) findViewById(R.id.tv_taopai_goods_list_request_error);
        mTvRefresh = (TextView) findViewById(R.id.tv_taopai_goods_list_resend_request);
        mTvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error panel before retrying; if the retry fails too, onFailure shows
                // the panel again.
                mContainerError.setVisibility(View.GONE);
                refreshData();
            }
        });

        mGoodsListRecyclerView = (IRecyclerView) findViewById(R.id.rv_taopai_goods_decoration_goods_goods_list);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mGoodsListRecyclerView.setLayoutManager(mLinearLayoutManager);

        // Captured before refreshData runs, because refreshData and the load-more callbacks set
        // this footer's status.
        loadMoreFooterView = (LoadMoreFooterView) mGoodsListRecyclerView.getLoadMoreFooterView();
        mAdapter = new GoodsListAdapter(this, true);
        mAdapter.setOnItemSelectedListener(this);
        mGoodsListRecyclerView.setIAdapter(mAdapter);

        mGoodsListRecyclerView.setOnRefreshListener(this);
        mGoodsListRecyclerView.setOnLoadMoreListener(this);

        // Starts the first fetch last, once every view, the adapter and the listeners it calls
        // back into are ready.
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the analytics page name on every resume, so coming back to the activity reports it
        // again as Page_itemlist.
        final UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.updatePageName(this, "Page_itemlist");
        tracker.updatePageProperties(this, new TPUTUtil.CommonMap());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemSelected(GoodsListItemModel model, ArrayList<GoodsListItemModel> selectedgoodsmodels) {
        List<GoodsListItemModel> multiSelectedList = mAdapter.getMultiSelectedList();
        if (multiSelectedList != null) {
            // tvNum shows the count followed by a slash, with tvMaxNum showing the cap beside it;
            // for example, two picks with maxCount 6 read as 2/ next to 6.
            tvNum.setText("" + mAdapter.getMultiSelectedList().size() + "/");
        }
        // Replaced rather than merged with the list the adapter passes, so it mirrors the
        // adapter's latest report.
        this.selectedItemIds.clear();
        this.selectedItemIds.addAll(selectedgoodsmodels);

        // OK is enabled only while at least one item is selected.
        if (multiSelectedList.size() > 0) {
            mBtnOk.setEnabled(true);
        } else {
            mBtnOk.setEnabled(false);
        }
    }

    /**
     * 下拉
     */
    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * 上拉
     */
    @Override
    public void onLoadMore() {
        // Ignores the scroll trigger when the footer refuses more loading or the list is still
        // empty; the footer is set to LOADING before the request goes out.
        if (loadMoreFooterView.canLoadMore() && mAdapter.getItemCount() > 0) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            loadMore();
        }
    }

    public final void refreshData() {
        // Emptying the pending list makes any page still in flight for the old list be discarded
        // when it arrives, because its remove call then fails.
        mLoadMoreMtopListeners.clear();
        if(isDebug){
            onSuccess(fake());
            return;
        }
        // Reset to GONE so the footer can ask for more again after the fresh page; the debug
        // branch above skips both this and the page reset.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        mCurrentPage = 1;
        long mUserId = -1;
        try {
            // A missing or non-numeric user id is logged, and the request then goes out with -1; a
            // value of "12345" parses to 12345.
            mUserId = Long.parseLong(TPAdapterInstance.mLoginAdapter.getUserId());
        } catch (Exception e) {
            Log.e("BindGoods", "", e);
        }
        // Page 1 with 20 items per page; loadMore asks for later pages with the same size.
        FetchGoodsListParams mFetchGoodsListParams = new FetchGoodsListParams(mCurrentPage, 20,  mUserId);
        FetchGoodsListBusiness fetchGoodsListBusiness = new FetchGoodsListBusiness();
        fetchGoodsListBusiness.execute(mFetchGoodsListParams, this);
        // The spinner is hidden again by onSuccess or onFailure, whichever the request ends in.
        showLoading(true);
    }

    /**
     * 请求成功
     *
     * @param fetchNoteCoreInfoResultModel
     */
    @Override
    public void onSuccess(final FetchGoodsResultModel fetchNoteCoreInfoResultModel) {
        // A null model is handled like a failed request, which shows the error panel with its
        // retry link.
        if (fetchNoteCoreInfoResultModel == null) {
            onFailure(null);
            return;
        }

        final List<FetchGoodsResultModel.GoodsItemDTO> datas = fetchNoteCoreInfoResultModel.data;
        // An absent or empty item list shows the no-items image and message in place of the list;
        // the adapter is not cleared on this path.
        if (datas == null || datas.isEmpty()) {
            mImgError.setImageResource(R.drawable.taopai_image_goods_list_no_items);
            mTvErrorTip.setText("店铺当前没有可选商品");
            mContainerError.setVisibility(View.VISIBLE);
            mGoodsListRecyclerView.setRefreshing(false);
            showLoading(false);
            return;
        }

        mContainerError.setVisibility(View.GONE);
        // Both the backing list and the adapter are cleared, so a refresh replaces the shown items
        // rather than adding to them.
        mGoodsList.clear();
        mAdapter.clear();
        //设置初始已选
        ArrayList<GoodsListItemModel> selectedGoods = new ArrayList<GoodsListItemModel>();
        ArrayList<GoodsListItemModel> reSelectedGoods = null;

        // The preselection is read from the launching intent each time, so after a pull-to-refresh
        // the selection again matches what the caller passed in.
        if((getIntent() != null) && (getIntent().getExtras() != null)
                && (getIntent().getExtras().get("selected_items") != null)){
            reSelectedGoods = (ArrayList<GoodsListItemModel>) getIntent().getExtras().get("selected_items");
        }


        // Items are matched by itemId text: if the intent carries ids A and C and the page holds
        // A, B and C, the new models for A and C are marked selected and handed to the adapter as
        // its selection. Only items in this first page can be preselected this way.
        for (FetchGoodsResultModel.GoodsItemDTO datasItem : datas) {
            GoodsListItemModel goodsListItemModel = new GoodsListItemModel(datasItem);
            if(reSelectedGoods != null){
            for(GoodsListItemModel g : reSelectedGoods){
                if(TextUtils.equals(goodsListItemModel.itemId, g.itemId)){
                    selectedGoods.add(goodsListItemModel);
                    goodsListItemModel.selected = true;
                }

            }
            }

            mGoodsList.add(goodsListItemModel);
        }

        mAdapter.setMultiSelectedList(selectedGoods);

        // Passes the cap that init read from the intent on every refresh.
        mAdapter.setMaxSelectedCount(maxCount);
        mAdapter.setList(mGoodsList);
        mAdapter.notifyDataSetChanged();
        // Stops the pull-to-refresh indicator; the empty and failure paths do the same.
        mGoodsListRecyclerView.setRefreshing(false);

        showLoading(false);

    }

    /**
     * 请求失败
     */
    @Override
    public void onFailure(MtopResponse mtopResponse) {
        // Shared by network failures, system failures and a null success model; the retry link
        // calls refreshData again.
        mGoodsListRecyclerView.setRefreshing(false);
        mImgError.setImageResource(R.drawable.taopai_image_goods_list_request_error);
        mTvErrorTip.setText("任务列表加载失败");
        mContainerError.setVisibility(View.VISIBLE);
        mTvRefresh.setVisibility(View.VISIBLE);
        showLoading(false);
    }

    @Override
    public void onSystemFailure(MtopResponse mtopResponse) {
        onFailure(mtopResponse);
    }

    public final void loadMore() {
        LoadMoreMtopListener loadMoreMtopListener = new LoadMoreMtopListener();
        // Each load-more listener is kept in this list while its request is in flight. It is taken
        // out again on success and on failure, including the null-result path that routes to
        // onFailure. A refresh drops all of them, and a listener no longer in the list is ignored.
        mLoadMoreMtopListeners.add(loadMoreMtopListener);
        long mUserId = -1;
        try {
            // Unlike in refreshData, a bad user id is not logged here; the request still goes out
            // with -1.
            mUserId = Long.parseLong(TPAdapterInstance.mLoginAdapter.getUserId());
        } catch (Exception e) {
        }
        // the page counter is only advanced once the next page has arrived
        FetchGoodsListParams mFetchGoodsListParams = new FetchGoodsListParams(mCurrentPage + 1, 20,  mUserId);
        FetchGoodsListBusiness fetchGoodsListBusiness = new FetchGoodsListBusiness();
        // Replies go to the new listener rather than to this activity, so a page reply never
        // reaches the activity's onSuccess, which would rebuild the whole list.
        fetchGoodsListBusiness.execute(mFetchGoodsListParams, loadMoreMtopListener);
    }

    public final void showLoading(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles the reply to one load-more request; the private constructor leaves creation to this
     * activity, and loadMore registers each instance before sending.
     */
    public class LoadMoreMtopListener implements MtopRequestListener<FetchGoodsResultModel> {

        private LoadMoreMtopListener() {
        }

        @Override
        public void onSuccess(FetchGoodsResultModel fetchGoodsResultModel) {
            // A null model or a null item list goes through this listener's own onFailure, which
            // removes the listener from the pending list.
            if (fetchGoodsResultModel == null || fetchGoodsResultModel.data == null) {
                onFailure(null);
                return;
            }

            // A listener that a refresh has already removed returns here without touching the list
            // or the page counter.
            if (!mLoadMoreMtopListeners.remove(this)) {
                return;
            }

            // For example, after a refresh mCurrentPage is 1 and loadMore asked for page 2; this
            // step makes it 2, so the next request asks for page 3.
            mCurrentPage += 1;

            List<GoodsListItemModel> goodsList = new ArrayList<GoodsListItemModel>();

            List<FetchGoodsResultModel.GoodsItemDTO> datas = fetchGoodsResultModel.data;
            for (FetchGoodsResultModel.GoodsItemDTO datasItem : datas) {
                GoodsListItemModel goodsListItemModel = new GoodsListItemModel(datasItem);
                goodsList.add(goodsListItemModel);
            }

            // New models are appended without being compared with the intent's selected_items, so
            // none of them starts selected.
            mAdapter.append(goodsList);

            // THE_END marks the last page, while GONE lets the next scroll to the end trigger
            // another loadMore.
            if (!fetchGoodsResultModel.hasNext) {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
            } else {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            }
        }

        @Override
        public void onFailure(MtopResponse mtopResponse) {
            // Stale replies from before a refresh are dropped here as well, so the footer shows no
            // error for an old list.
            if (!mLoadMoreMtopListeners.remove(this)) {
                return;
            }
            // Whether the footer allows another load after ERROR depends on
            // LoadMoreFooterView.canLoadMore.
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.ERROR);
        }

        @Override
        public void onSystemFailure(MtopResponse mtopResponse) {
            onFailure(mtopResponse);
        }
    }


    /**假数据*/
    public final FetchGoodsResultModel fake(){
        // Sample response with twenty items and hasNext set to false, written in the shape
        // FetchGoodsResultModel parses; refreshData uses it only when isDebug is set.
        String string = "{\n" +
                "\t\t\"data\": [{\n" +
                "\t\t\t\"category\": \"衬衫\",\n" +
                "\t\t\t\"categoryId\": \"162104\",\n" +
                "\t\t\t\"itemId\": \"549300410008\",\n" +
                "\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i2/2432558160/TB25nC0sVXXXXalXXXXXXXXXXXX_!!2432558160.jpg\",\n" +
                "\t\t\t\"title\": \"测试宝贝请不要拍我是女装\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"category\": \"打底裤\",\n" +
                "\t\t\t\"categoryId\": \"50007068\",\n" +
                "\t\t\t\"itemId\": \"549280869005\",\n" +
                "\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i3/2432558160/TB2jjZupVXXXXXIXFXXXXXXXXXX_!!2432558160.jpg\",\n" +
                "\t\t\t\"title\": \"测试宝贝请不要拍我是女装测试宝贝请不要拍我是女装\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"category\": \"大码女装\",\n" +
                "\t\t\t\"categoryId\": \"1629\",\n" +
                "\t\t\t\"itemId\": \"549300410007\",\n" +
                "\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i2/2432558160/TB28ZmitXXXXXaNXpXXXXXXXXXX_!!2432558160.jpg\",\n" +
                "\t\t\t\"title\": \"测试宝贝请不要拍我是女装\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"category\": \"连衣裙\",\n" +
                "\t\t\t\"categoryId\": \"50010850\",\n" +
                "\t\t\t\"itemId\": \"549280869004\",\n" +
                "\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i3/2432558160/TB2_v._eXXXXXaUXXXXXXXXXXXX-2432558160.jpg\",\n" +
                "\t\t\t\"title\": \"测试宝贝请不要拍我是女装\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"category\": \"骑行服\",\n" +
                "\t\t\t\"categoryId\": \"50010616\",\n" +
                "\t\t\t\"itemId\": \"548421067013\",\n" +
                "\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i2/2432558160/TB2u6U2iB0kpuFjSsziXXa.oVXa_!!2432558160.png\",\n" +
                "\t\t\t\"title\": \"测试宝贝请不要拍，测试，请不要拍\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"category\": \"凉鞋\",\n" +
                "\t\t\t\"categoryId\": \"50011745\",\n" +
                "\t\t\t\"itemId\": \"541758385099\",\n" +
                "\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i2/2432558160/TB2f5shcM1J.eBjy0FaXXaXeVXa_!!2432558160.png\",\n" +
                "\t\t\t\"title\": \"测试宝贝请不要拍测试宝贝请不要拍\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"category\": \"凉鞋\",\n" +
                "\t\t\t\"categoryId\": \"50011745\",\n" +
                "\t\t\t\"itemId\": \"541745000095\",\n" +
                "\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i4/2432558160/TB2uJaEbCiJ.eBjSspfXXbBKFXa_!!2432558160.gif\",\n" +
                "\t\t\t\"title\": \"测试宝贝请不要拍\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"category\": \"凉鞋\",\n" +
                "\t\t\t\"categoryId\": \"50012346\",\n" +
                "\t\t\t\"itemId\": \"535589993744\",\n" +
                "\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i1/2432558160/TB2OY4.rVXXXXXtXpXXXXXXXXXX_!!2432558160.jpg\",\n" +
                "\t\t\t\"title\": \"&rdquo;测试&rdquo;, &rdquo;请不要拍&rdquo;-童鞋\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"category\": \"半身裙\",\n" +
                "\t\t\t\"categoryId\": \"1623\",\n" +
                "\t\t\t\"itemId\": \"535464039782\",\n" +
                "\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i1/2432558160/TB2b2igrVXXXXc4XXXXXXXXXXXX_!!2432558160.jpg\",\n" +
                "\t\t\t\"title\": \"改个标题&rdquo;测试&rdquo;, &rdquo;请不要拍&rdquo;-童鞋\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"category\": \"半身裙\",\n" +
                "\t\t\t\"categoryId\": \"1623\",\n" +
                "\t\t\t\"itemId\": \"535541045956\",\n" +
                "\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i3/2432558160/TB2mVdyrVXXXXaeXFXXXXXXXXXX_!!2432558160.jpg\",\n" +
                "\t\t\t\"title\": \"测试宝贝，请不要拍 - tester\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"category\": \"风衣\",\n" +
                "\t\t\t\"categoryId\": \"50008901\",\n" +
                "\t\t\t\"itemId\": \"531432318271\",\n" +
                "\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i4/2432558160/TB2Etl0oFXXXXbhXpXXXXXXXXXX_!!2432558160.jpg\",\n" +
                "\t\t\t\"title\": \"测试宝贝，请不要拍\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"category\": \"风衣\",\n" +
                "\t\t\t\"categoryId\": \"50008901\",\n" +
                "\t\t\t\"itemId\": \"528273246748\",\n" +
                "\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i2/2432558160/TB2t6eOfctnpuFjSZFvXXbcTpXa_!!2432558160.jpg\",\n" +
                "\t\t\t\"title\": \"测试宝贝请不要拍长ssssssssssssssssssssssssssssssssssssssssss\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"category\": \"拖鞋\",\n" +
                "\t\t\t\"categoryId\": \"50012033\",\n" +
                "\t\t\t\"itemId\": \"527434754718\",\n" +
                "\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i2/2432558160/TB22Vp6kVXXXXXTXXXXXXXXXXXX_!!2432558160.jpg\",\n" +
                "\t\t\t\"title\": \"测试宝贝，请不要拍\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"category\": \"灭鼠/杀虫剂\",\n" +
                "\t\t\t\"categoryId\": \"50017083\",\n" +
                "\t\t\t\"itemId\": \"521174811024\",\n" +
                "\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i3/TB1RHczIVXXXXagXXXXXXXXXXXX_!!0-item_pic.jpg\",\n" +
                "\t\t\t\"title\": \"测试宝贝，请不要拍，测试宝贝，不要拍\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"category\": \"其它\",\n" +
                "\t\t\t\"categoryId\": \"50011150\",\n" +
                "\t\t\t\"itemId\": \"44751424916\",\n" +
                "\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i3/T15g61FbVdXXXXXXXX_!!0-item_pic.jpg\",\n" +
                "\t\t\t\"title\": \"测试宝贝，请不要拍，测试宝贝，不要拍\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"category\": \"其它\",\n" +
                "\t\t\t\"categoryId\": \"50011150\",\n" +
                "\t\t\t\"itemId\": \"44667227643\",\n" +
                "\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i3/T1.FibFKFaXXXXXXXX_!!0-item_pic.jpg\",\n" +
                "\t\t\t\"title\": \"测试宝贝，请不要拍，测试宝贝，不要拍\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"category\": \"其它\",\n" +
                "\t\t\t\"categoryId\": \"50011150\",\n" +
                "\t\t\t\"itemId\": \"44751424841\",\n" +
                "\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i4/TB1NjcUHpXXXXXbXFXXXXXXXXXX_!!0-item_pic.jpg\",\n" +
                "\t\t\t\"title\": \"测试宝贝，请不要拍，测试宝贝，不要拍\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"category\": \"其它\",\n" +
                "\t\t\t\"categoryId\": \"50011150\",\n" +
                "\t\t\t\"itemId\": \"44732100365\",\n" +
                "\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i1/TB1woMOHpXXXXbLXFXXXXXXXXXX_!!0-item_pic.jpg\",\n" +
                "\t\t\t\"title\": \"测试宝贝，请不要拍，测试宝贝，不要拍\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"category\": \"赠品\",\n" +
                "\t\t\t\"categoryId\": \"50023728\",\n" +
                "\t\t\t\"itemId\": \"44667654560\",\n" +
                "\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i3/T1bWVeFDpeXXXXXXXX_!!0-item_pic.jpg\",\n" +
                "\t\t\t\"title\": \"测试宝贝，请不要拍，测试宝贝，不要拍\"\n" +
                "\t\t}, {\n" +
                "\t\t\t\"category\": \"照明电筒\",\n" +
                "\t\t\t\"categoryId\": \"50009210\",\n" +
                "\t\t\t\"itemId\": \"43836368726\",\n" +
                "\t\t\t\"picUrl\": \"https://img.alicdn.com/tps/i1/TB1IU_KFVXXXXb3XpXXXXXXXXXX_!!0-item_pic.jpg\",\n" +
                "\t\t\t\"title\": \"测试宝贝请不要拍\"\n" +
                "\t\t}],\n" +
                "\t\t\"hasNext\": \"false\",\n" +
                "\t\t\"pageIndex\": \"1\",\n" +
                "\t\t\"pageSize\": \"20\",\n" +
                "\t\t\"totalNum\": \"20\"\n" +
                "\t}";
        // Parsed with fastjson into the same model type that the network request delivers.
        return JSON.parseObject(string, FetchGoodsResultModel.class);
    }
}
