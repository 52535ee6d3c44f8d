/*
 * Shows a paged, pull-to-refresh list of orders that the user can sort by time or by distance and
 * filter by a search key. Every load goes through getHomeData. It requests runtime permissions,
 * waits for a location fix, then sends the page, sort type, coordinates and optional key to the
 * presenter. onSuccess replaces mData for page 1 and appends to it for later pages. Scrolling near
 * the end advances page, isLoadingMore blocks duplicate requests, and onError rolls the page back.
 * Tapping an order depends on the shared certification status, and only status 2 leads on to the
 * agreement dialog and order confirmation.
 */
package com.garbetix.stevedorelibrary.view;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.EventUtil;
import com.garbetix.baselib.LocationListener;
import com.garbetix.baselib.TipsDialog;
import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.TrajectoryLocation;
import com.garbetix.baselib.base.BaseMvpFragment;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.bean.StecedoreBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.log.WLog;
import com.garbetix.stevedorelibrary.R;
import com.garbetix.stevedorelibrary.adapter.StecedoreMainAdapter;
import com.garbetix.stevedorelibrary.presenter.StecedoreMainPresenter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class StecedoreMainFragment extends BaseMvpFragment<StecedoreMainPresenter> implements MainCuntract.StecedoreMainView, View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stecedore_main;
    }

    EditText search_content;
    private ImageView time_sort_image, distance_sort_image;
    private TextView time_sort_text, distance_sort_text;
    private GridLayoutManager gManager;
    private RecyclerView mRecyclerView;
    private StecedoreMainAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TrajectoryLocation mTrajectoryLocation;

    int sortType = 0;//0:时间排序，1：距离排序
    int page = 1;
    /**
     * The adapter is built on this list, and the click handler indexes it by position, so it has
     * to stay in step with what is on screen.
     */
    private List<StecedoreBean.ListBean> mData = new ArrayList<>();

    @Override
    protected void initView(View view) {
        mPresenter = new StecedoreMainPresenter();
        mPresenter.attachView(this);
        view.findViewById(R.id.time_sort_btn).setOnClickListener(this);
        view.findViewById(R.id.distance_sort_btn).setOnClickListener(this);
        time_sort_image = view.findViewById(R.id.time_sort_image);
        search_content = view.findViewById(R.id.search_content);
        time_sort_text = view.findViewById(R.id.time_sort_text);
        distance_sort_image = view.findViewById(R.id.distance_sort_image);
        distance_sort_text = view.findViewById(R.id.distance_sort_text);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        view.findViewById(R.id.search_btn).setOnClickListener(this);
        // A span count of 1 makes the grid a single column. The manager is kept in a field so the
        // scroll listener can ask for the last visible position.
        gManager = new GridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(gManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getActivity()), DividerItemDecoration.VERTICAL));
        mAdapter = new StecedoreMainAdapter(R.layout.stecedore_item, mData);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // A pull-to-refresh restarts at page 1, so onSuccess clears the old rows before adding
            // the new ones.
            page=1;
            getHomeData();
        });
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            WLog.i("点击的是：" + position);
            if (ConstantUtils.certificationStatus == -1) {//-1是认证失败，0是未认证，1是认证中，2是已认证
                showDialogTips("认证失败，请重新认证");
            } else if (ConstantUtils.certificationStatus == 0) {
                showDialogTips("未认证，请前去认证");
            } else if (ConstantUtils.certificationStatus == 1) {
                showDialogTips("认证中，请稍后。。。");
            } else if (ConstantUtils.certificationStatus == 2) {
                TipsDialog.Builder builder = new TipsDialog.Builder(getActivity());
                builder.setMessage("我已同意示例通平台《接单协议》");
                builder.startNumber(9);
                builder.endNumber(15);
                builder.setTipsClickButton((dd, status) -> {
                    WLog.i("status===>" + status);
                    // Status "2" opens the confirmation screen with the tapped order's id and
                    // distance as String extras and closes the dialog. Any other status opens the
                    // agreement page and leaves the dialog open.
                    if (status.equals("2")) {
                        // position comes from the adapter click, so it indexes mData directly.
                        EventUtil.open(getActivity(), "com.garbetix.factorylibrary.view.ConfirmOrderActivity", new Intent().putExtra("type", 1).putExtra("order_id", "" + mData.get(position).getId()).putExtra("distance",""+mData.get(position).getDistance()));
                        dd.dismiss();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("title", "接单协议");
                        intent.putExtra("url", "http://app.example/index/index/jd");
                        EventUtil.open(getActivity(), "com.garbetix.factorylibrary.view.ShowWebviewActivity", intent);
                    }
                });
                builder.create().show();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastPosition = gManager.findLastVisibleItemPosition();
                //dy>0 表示向下滑动
                if (lastPosition >= mAdapter.getItemCount() - 4 && dy > 0) {
                    // The flag is set before the request and cleared only by onSuccess or onError,
                    // so repeated scroll events during one request do not raise page more than
                    // once.
                    if (isLoadingMore) {
                        WLog.i("加载中。。。");
                    } else {
                        isLoadingMore = true;
                        page++;
                        getHomeData();
                    }
                }
            }
        });
    }

    private void showDialogTips(String ss) {
        new AlertDialog.Builder(Objects.requireNonNull(getActivity()))
                .setTitle("提示")
                .setMessage(ss)
                .setPositiveButton(ConstantUtils.certificationStatus == 1 ? "确定" : "去认证",
                        (dialog, which) -> {
                            if (ConstantUtils.certificationStatus == -1 || ConstantUtils.certificationStatus == 0) {
                                // loginIdentity "1" picks one certification screen; any other
                                // value, including other identities, picks the other.
                                if (ConstantUtils.loginIdentity.equals("1")) {
                                    EventUtil.open(getActivity(), "com.garbetix.loginlibrary.view.StevedoreActivity");
                                } else {
                                    EventUtil.open(getActivity(), "com.garbetix.loginlibrary.view.FactoryActivity");
                                }
                            }
                            dialog.dismiss();
                        }).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start reloads from page 1 with the current sort and search key.
        page=1;
        getHomeData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding a fragment in a transaction does not run onStart, so a fragment that
        // becomes visible again reloads here.
        if (!hidden) {
            page=1;
            getHomeData();
        }
    }

    /**
     * getHomeData requests these each time before it starts location, because the request needs a
     * location fix.
     */
    private String[] permissions = {Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    @Override
    public void onSuccess(BaseObjectBean<StecedoreBean> responseBase) {
        if (responseBase.getErrorCode() == 1) {
            // Page 1 replaces the list; later pages append to it.
            if (page == 1) {
                mData.clear();
            }
            mData.addAll(responseBase.getResult().getList());
            if (responseBase.getResult().getList().size() == 0) {
                // An empty page leaves isLoadingMore true, so scrolling asks for nothing more
                // until a page-1 reload resets it.
                isLoadingMore = true;
                mAdapter.loadMoreEnd();
            } else {
                // Results are treated as pages of ten. With 10 rows the remainder is 0 and more
                // can load; with 27 rows the remainder is 7 and loading stops.
                isLoadingMore = (mData.size() % 10) != 0;
            }
            mAdapter.notifyDataSetChanged();

        } else if (responseBase.getErrorCode() == -1) {
            ToastUtils.showShort(responseBase.getErrorMsg());
        }

        // The refresh spinner is stopped whatever the code, so a refused request does not leave it
        // turning.
        mAdapter.setEnableLoadMore(true);
        mSwipeRefreshLayout.setRefreshing(false);

    }

    @Override
    public void onInformationSuccess(BaseObjectBean<NullBean> responseBase) {

    }

    @Override
    public void showLoading() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // The failed page is asked for again on the next scroll.
        if (page > 1) page--;
        isLoadingMore = false;
        mSwipeRefreshLayout.setRefreshing(false);
        ToastUtils.showShort("加载失败");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.time_sort_btn) {
            // Tapping the sort that is already active does nothing. Otherwise the two highlights
            // swap, sortType changes and the list reloads from page 1.
            if (sortType == 0) return;
            time_sort_image.setImageResource(R.mipmap.home_time_bright);
            time_sort_text.setTextColor(Color.parseColor("#ff7f2a"));
            distance_sort_image.setImageResource(R.mipmap.home_distance_dark);
            distance_sort_text.setTextColor(Color.parseColor("#333333"));
            sortType = 0;
            page=1;
            getHomeData();
        } else if (id == R.id.distance_sort_btn) {
            if (sortType == 1) return;
            time_sort_image.setImageResource(R.mipmap.home_time_dark);
            distance_sort_image.setImageResource(R.mipmap.home_distance_bright);
            time_sort_text.setTextColor(Color.parseColor("#333333"));
            distance_sort_text.setTextColor(Color.parseColor("#ff7f2a"));
            sortType = 1;
            page=1;
            getHomeData();
        } else if (id == R.id.search_btn) {
            // The search key is read when the location fix arrives, so a search only needs to
            // reset the page.
            page=1;
            getHomeData();
        }
    }

    /**
     * This flag is shared by the scroll listener, onSuccess and onError; the listener asks for a
     * new page only while it is false.
     */
    private boolean isLoadingMore = false;

    //请求首页数据
    private void getHomeData() {
        WLog.i("请求数据");
        RxPermissions mRxPermissions = new RxPermissions(Objects.requireNonNull(getActivity()));
        // Once the permission request completes, the fix and the request follow, and each load
        // creates a new location tracker.
        mRxPermissions.request(permissions).subscribe(granted -> {
            mTrajectoryLocation = new TrajectoryLocation(getActivity(), true);
            mTrajectoryLocation.LocationSyntony(new LocationListener() {
                @Override
                public void locationSuccess(AMapLocation aMapLocation) {
                    WLog.i("定位成功" + aMapLocation.toString());
                    // The key, page and sortType are read when the fix arrives, not when
                    // getHomeData was called. A second-page distance search therefore sends
                    // page_id "2" and types "1".
                    String key = search_content.getText().toString().trim();
                    Map<String, String> params = new HashMap<>();
                    params.put("page_id", "" + page);
                    params.put("types", "" + sortType);
                    params.put("lat", "" + aMapLocation.getLatitude());
                    params.put("lng", "" + aMapLocation.getLongitude());
                    // A blank key is left out entirely, so an empty search box lists all orders.
                    if (!TextUtils.isEmpty(key)) {
                        params.put("key", key);
                    }
                    mPresenter.order_list(params);
                }

                @Override
                public void locationError() {
                    // On location failure no request is sent, and it ends as a failed load.
                    WLog.i("定位失败");
                    // Routing through onError rolls the page back and clears isLoadingMore, so the
                    // next scroll retries the load.
                    onError(new Exception("定位失败"));
                }
            });
            mTrajectoryLocation.startLocation();
        });
    }
}
