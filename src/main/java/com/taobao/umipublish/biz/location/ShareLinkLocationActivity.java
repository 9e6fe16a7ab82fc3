/*
 * Screen that lets the user pick a nearby place and returns it to the caller. onCreate binds the
 * views, reads any preselected LocationInfo from the intent and checks location permissions.
 * startLocation then runs a single high-accuracy AMap fix, and LocationListener stores its
 * coordinates and city code. It calls setupSearch, which loads page 1 with an empty keyword and
 * subscribes to the 500 ms debounced search text. Every load goes through getData, and results
 * come back via onSuccess into handleLocationList. Scrolling to the bottom loads further pages.
 * The shared fields keyword, pageNum, loading and lastPage track the current query and paging.
 */
package com.taobao.umipublish.biz.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.taobao.umipublish.ResourceIds;
import com.taobao.umipublish.biz.request.RequestListener;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.MtopResponse;

public class ShareLinkLocationActivity extends AppCompatActivity implements RequestListener {

    private String keyword;
    private String cityCode;
    /**
     * 1-based page index of the query in flight or last shown; every new keyword or reset sets it
     * back to 1.
     */
    private int pageNum = 1;
    private LocationInfo initialLocation;
    private TextView errorView;
    private double longitude;
    private double latitude;
    private LocationListener locationListener;

    // 声明一个定位客户端
    public AMapLocationClient locationClient = null;
    // 声明定位参数
    public AMapLocationClientOption locationOption = null;

    View titleLayout;
    EditText searchEdit;
    TextView searchText;
    View searchCancel;
    View searchIcon;
    private RecyclerView recyclerView;
    private LocationListAdapter adapter;
    /**
     * lastPage stops ScrollLoadListener from asking for more; loading is true while a page request
     * is outstanding.
     */
    boolean lastPage, loading;
    /**
     * Kept so a second setupSearch or onDestroy can dispose the old text stream and avoid
     * duplicate subscriptions.
     */
    private Disposable searchDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.lay_umi_poi_activity);

        titleLayout = findViewById(ResourceIds.id.ll_title_root);
        searchEdit = findViewById(ResourceIds.id.search_et);
        searchText = findViewById(ResourceIds.id.search_tv);
        searchCancel = findViewById(ResourceIds.id.search_iv_cancel);
        searchIcon = findViewById(ResourceIds.id.search_iv_icon);

        searchEdit.setOnFocusChangeListener(new SearchFocusListener(this));

        searchCancel.setOnClickListener(new SearchCancelListener(this));

        searchText.setOnClickListener(new SearchClickListener(this));

        recyclerView = findViewById(ResourceIds.id.tp_duke_topic_list);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(ResourceIds.drawable.dw_umi_poi_divider));
        recyclerView.addItemDecoration(decoration);
        errorView = findViewById(ResourceIds.id.tv_topic_error);
        errorView.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);

        // Must run before any result arrives, because showResults hands initialLocation to the
        // adapter to mark the selected row.
        readIntent();
        initExtras();
        // When permissions are missing, locating starts later from onRequestPermissionsResult
        // instead of here.
        if (LocationPermissions.checkPermissions(this)) {
            Log.e("TPLocLog", "has location permission, initLocation");
            startLocation();
        }
    }

    private void initExtras() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
         // A denial closes the screen; a grant, or an empty result array, starts locating.
         boolean hasPermissions = LocationPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        Log.e("TPLocLog", "onRequestPermissionsResult, hasPermission: " + hasPermissions);
        if (hasPermissions) {
            startLocation();
        }else {
            finish();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void startLocation() {
        // 初始化定位
        locationClient = new AMapLocationClient(this);
        // 初始化定位参数
        locationOption = new AMapLocationClientOption();
        // 设置定位监听
        locationListener = new LocationListener(this);
        locationClient.setLocationListener(locationListener);
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 单次定位  只获取一次定位（非连续定位），拿到定位结果就不会再继续获取定位。目前设定只获取一次定位
        locationOption.setOnceLocation(true);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * Shown for AMap error code 12. The dialog cannot be dismissed by tapping outside or pressing
     * back, so the user must pick one of its two buttons.
     */
    private void showNoLocationPermissionDialog() {
        Log.e("TPLocLog", "showNoLocationPermissionDialog");
        AlertDialog.Builder permissionAlert = new AlertDialog.Builder(this);
        permissionAlert.setMessage("请开启系统GPS位置权限");
        permissionAlert.setPositiveButton("开启", new DelayedTaskRunner(this));
        permissionAlert.setNegativeButton("取消", new CloseClickListener(this));
        AlertDialog dialog = permissionAlert.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity result restarts locating with the existing client, so a fresh fix
        // can arrive after the user leaves and returns.
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    final void showKeyboard() {
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (m != null) {
            // toggleSoftInput shows the keyboard when it is hidden; it is called right after the
            // search field takes focus.
            m.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    private void setupSearch() {
        // Runs the first query immediately with an empty keyword, before the text stream exists.
        resetSearch();

        findViewById(ResourceIds.id.img_share_back).setOnClickListener(new BackClickListener(this));

        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        // BUFFER keeps every text change, and debounce emits only after 500 ms without typing. For
        // example, typing "abc" quickly yields one "abc". observeOn puts setKeyword on the main
        // thread, where the views are touched.
        searchDisposable = Flowable.create(new SearchTextObservable(this), BackpressureStrategy.BUFFER)
                .debounce(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new KeywordConsumer(this), new ErrorConsumer(this));
    }

    private void resetSearch() {
        keyword = "";
        pageNum = 1;
        getData();
        // Set after getData returns; with an asynchronous request the response callback arrives
        // later and clears it.
        loading = true;
    }

    final void loadNextPage() {
        // Requests the next page. handleLocationList drops any response whose pageNo no longer
        // equals pageNum.
        pageNum += 1;
        getData();
        loading = true;
    }

    final void setKeyword(String text) {
        // Skips a reload when the debounced text equals the current keyword, for example after a
        // cancel that sends "" again.
        if (keyword != null && keyword.equals(text)) {
            return;
        }
        keyword = text;
        pageNum = 1;
        getData();
        loading = true;
    }

    private void getData() {
        LocationListRequest request = new LocationListRequest();

        // Page size is fixed at 20; cityCode, latitude and longitude come from the last successful
        // fix.
        LocationListParams p = new LocationListParams(cityCode, latitude, longitude, keyword, pageNum, 20);

        request.execute(p, this);
    }

    public void handleLocationList(LocationListModel response) {
        // A null or empty result ends paging and replaces the list with the error text, on any
        // page.
        if (response == null || response.model == null || response.model.size() == 0) {
            lastPage = true;
            loading = false;
            showError("没有找到你的位置");
            return;
        }
        // Stale responses are ignored. For example, if page 3 was requested but a new keyword
        // reset pageNum to 1, the page-3 answer is dropped.
        if (response.pageNo != pageNum) {
            return;
        }
        showList();
        // For example, maxPage 3 and pageNo 3 give lastPage true, which shows the footer and stops
        // further scroll loads.
        lastPage = response.maxPage == response.pageNo;
        pageNum = response.pageNo;
        loading = false;
        // Page 1 replaces the whole list, so a new keyword never mixes with earlier results; later
        // pages append.
        if (pageNum == 1) {
            showResults(response.model);
        } else {
            appendData(response.model);
        }
        adapter.setHasFooter(lastPage);
    }

    private void appendData(List<LocationInfo> locationInfos) {
        adapter.appendItems(locationInfos);
    }

    private void showError(String msg) {
        errorView.setText(msg);
        errorView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showList() {
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showResults(List<LocationInfo> locationList) {
        // The adapter and scroll listener are created once, on the first successful result; later
        // first pages only swap the items.
        if (adapter == null) {
            adapter = new LocationListAdapter(new LocationItemClickListener(this));
            recyclerView.setAdapter(adapter);
            adapter.setSelectedInfo(initialLocation);
            adapter.appendItems(locationList);
            // Temporary; handleLocationList calls setHasFooter(lastPage) right after, which sets
            // the final state.
            adapter.setHasFooter(true);
            recyclerView.addOnScrollListener(new ScrollLoadListener(this));
        } else {
            adapter.setItems(locationList);
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            initialLocation = getLocationFromIntent(intent);
        }
    }


    public static LocationInfo getLocationFromIntent(Intent intent) {
        // Reads the same "location_info" key that LocationItemClickListener writes, so a caller
        // can pass back a previous choice to show as selected.
        return (LocationInfo) intent.getSerializableExtra("location_info");
    }

    final void hideKeyboard(IBinder token) {
        // No-op when the view is not attached to a window, since there is then no token.
        if (token == null) {
            return;
        }
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (m != null) {
            m.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onFailure(Object o) {
        // The request layer passes failures as Object; this cast assumes an MtopResponse.
        onFailure((MtopResponse) o);
    }

    public void onFailure(MtopResponse response) {
        // Clearing loading lets a later scroll retry the page that failed.
        loading = false;
        showError("服务器异常");
    }

    @Override
    public void onSuccess(Object o) {
        handleLocationList((LocationListModel) o);
    }

    @Override
    public void onSystemFailure(MtopResponse response) {
        onFailure(response);
    }

    /**
     * 定位监听
     */
    public static class LocationListener implements AMapLocationListener, Serializable {
        /**
         * Holds the activity directly and writes its private fields, since this nested class may
         * access them.
         */
        private ShareLinkLocationActivity activity;

        public LocationListener(ShareLinkLocationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            Log.e("TPLocLog", "onLocationChanged: " + location);
            if (location != null) {
                // Error code 0 is success. Any other code except 12 shows a toast and closes the
                // screen.
                if (location.getErrorCode() == 0) {
                    //可在其中解析location定位结果信息
                    activity.latitude = location.getLatitude();
                    activity.longitude = location.getLongitude();
                    activity.cityCode = location.getCityCode();
                    Log.e("TPLocLog", "get location success");
                    // Search and the first data load start only after coordinates exist, so every
                    // request carries a real position.
                    activity.setupSearch();
                } else {
                    //定位出错时，通过ErrCode（错误码）信息来确定错误类型，通过errInfo来解释定位错误的具体原因
                    int errorCode = location.getErrorCode();
                    Log.e("TPLocLog", "get location failure: errorCode: " + errorCode);
                    Log.e("TPLocLog", "errorInfo" + location.getErrorInfo());
                    if (errorCode == 12) {
                        activity.showNoLocationPermissionDialog();
                    } else {
                        Toast.makeText(activity, "获取位置失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing the stream first stops keyword emissions from calling getData while the
        // activity is being torn down.
        if (searchDisposable != null) {
            searchDisposable.dispose();
            searchDisposable = null;
        }
        if (locationClient != null) {
            // The client is stopped and then destroyed, and the field nulled, so onActivityResult
            // cannot restart it afterwards.
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }
}
