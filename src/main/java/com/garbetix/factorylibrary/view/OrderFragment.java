/*
 * Shows a paged order list for the logged-in identity, filtered by four status tabs. The tab tag,
 * the page counter and isLoadingMore decide what getOrderData asks for. Selecting a tab,
 * pull-to-refresh, onStart and reshowing the fragment all reset page to 1, while scrolling near
 * the end moves to the next page. For identity "1" the request waits for permissions and then a
 * location fix and carries lat and lng; for any other identity it is sent at once. onSuccess
 * replaces the list on page 1 and appends on later pages.
 */
package com.garbetix.factorylibrary.view;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.google.android.material.tabs.TabLayout;
import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.EventUtil;
import com.garbetix.baselib.LocationListener;
import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.TrajectoryLocation;
import com.garbetix.baselib.base.BaseMvpFragment;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.FactoryOrderBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.log.WLog;
import com.garbetix.factorylibrary.R;
import com.garbetix.factorylibrary.adapter.FactoryOrderAdapter;
import com.garbetix.factorylibrary.presenter.FactoryOrderPresenter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

//订单页面
public class OrderFragment extends BaseMvpFragment<FactoryOrderPresenter> implements MainCuntract.FactoryOrderView {

    TabLayout tl_tab;
    private GridLayoutManager gManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    FactoryOrderAdapter mAdapter;
    /**
     * currentPattern is the selected tab's tag, sent as "types"; page is sent as "page_id" and
     * starts at 1.
     */
    int currentPattern = 1, page = 1;
    private List<FactoryOrderBean.ListBean> mData = new ArrayList<>();
    private boolean isLoadingMore = false;
    TrajectoryLocation mTrajectoryLocation;

    /**
     * Requested again before every location-based list request for identity "1".
     */
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    @Override
    protected void initView(View view) {
        mPresenter = new FactoryOrderPresenter();
        mPresenter.attachView(this);
        //标签选择按钮
        tl_tab = view.findViewById(R.id.tl_tab);
        // Tags 1 to 4 match the "types" codes listed in getOrderData; onTabSelected casts the tag
        // to int, so every tab needs an Integer tag.
        tl_tab.addTab(tl_tab.newTab().setText("全部").setTag(1));
        tl_tab.addTab(tl_tab.newTab().setText("待完成").setTag(2));
        tl_tab.addTab(tl_tab.newTab().setText("已完成").setTag(3));
        tl_tab.addTab(tl_tab.newTab().setText("已取消").setTag(4));
        // The listener is added after the tabs, so the automatic selection of the first tab does
        // not fire it, and the first load comes from onStart. Reselecting the current tab does not
        // reload.
        tl_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab change always restarts from page 1 so the new filter does not get appended
                // to the old list.
                currentPattern = (int) tab.getTag();
                page = 1;
                getOrderData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //初始化控件
        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        //设置布局管理器
        mRecyclerView.setLayoutManager(gManager = new GridLayoutManager(getActivity(), 1));
        //设置分割线
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        //设置数据
        mAdapter = new FactoryOrderAdapter(R.layout.order_item, mData, ConstantUtils.loginIdentity);
        //设置下拉刷新
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            page = 1;
            getOrderData();
        });
        // 设置颜色变化的效果
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Identity "1" opens the loader detail screen by class name and any other identity opens
        // HzOrderInfoActivity. Both receive the id as the string extra "order_id", which
        // HzOrderInfoActivity reads.
        mAdapter.setOnItemClickListener((adapter, view12, position) -> {
            if (ConstantUtils.loginIdentity.equals("1")) {//装卸人
                EventUtil.open(getActivity(), "com.garbetix.stevedorelibrary.view.StevedoreOrderInfoActivity", new Intent().putExtra("order_id", "" + mData.get(position).getId()));
            } else {//货主
                EventUtil.open(getActivity(), "com.garbetix.factorylibrary.view.HzOrderInfoActivity", new Intent().putExtra("order_id", "" + mData.get(position).getId()));
            }
        });
        //子控件点击事件
        mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            // Only deliver_goods_btn reacts; it opens the evaluation screen for that row's order.
            if (view1.getId() == R.id.deliver_goods_btn) {
                EventUtil.open(getActivity(), "com.garbetix.factorylibrary.view.EvaluateOrderActivity", new Intent().putExtra("order_id", "" + mData.get(position).getId()));
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Uses the same threshold as the bill list. page is raised before the request, and
                // onError lowers it again if the request fails.
                int lastVisibleItemPosition = gManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition >= mAdapter.getItemCount() - 4 && dy > 0) {
                    if (isLoadingMore) {
                        WLog.i("加载中。。。");
                    } else {
                        isLoadingMore = true;
                        page++;
                        getOrderData();
                    }
                }
            }
        });

    }

    /**
     * Reloads from the first page every time the fragment starts, so returning from detail
     * replaces the list instead of appending the current page again.
     */
    @Override
    public void onStart() {
        super.onStart();
        page = 1;
        getOrderData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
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
    public void onSuccess(BaseObjectBean<FactoryOrderBean> baseObjectBean) {
        if (baseObjectBean.getErrorCode() == 1) {
            // Page 1 replaces the list and later pages append. For example, page 1 with 10 items
            // then page 2 with 4 leaves 14 items, and 14 % 10 != 0 stops further scroll loads.
            if (page == 1) {
                mData.clear();
            }
            mData.addAll(baseObjectBean.getResult().getList());
            if (baseObjectBean.getResult().getList().size() == 0) {
                isLoadingMore = true;
                mAdapter.loadMoreEnd();
            } else {
                isLoadingMore = mData.size() % 10 != 0;
            }
            mAdapter.notifyDataSetChanged();
        } else if (baseObjectBean.getErrorCode() == -1) {
            ToastUtils.showShort(baseObjectBean.getErrorMsg());
        }
        mAdapter.setEnableLoadMore(true);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showLoading() {
        showProgressBar("加载中,请稍后。。。");
    }

    @Override
    public void hideLoading() {
        hideProgressBar();
        // Also stops the refresh spinner, so it ends even when the presenter hides loading without
        // a success callback.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reshowing a hidden fragment reloads from the first page too.
        if (!hidden) {
            // 重新显示到最前端中
            page = 1;
            // Same reset as onStart, for fragments switched by show and hide, where onStart does
            // not run again.
            getOrderData();
        }
    }

    private void getOrderData() {
        WLog.i("请求数据");
        if (ConstantUtils.loginIdentity.equals("1")) {//装卸人
            // For loaders the list is requested only after a location fix; the permission result
            // is ignored, and if location fails no request is sent and it ends as a failed load.
            new RxPermissions(Objects.requireNonNull(getActivity())).request(permissions).subscribe(aBoolean -> {
                // A new locator is created on each call. page and currentPattern are read when the
                // fix arrives, not when the request was made.
                mTrajectoryLocation = new TrajectoryLocation(getActivity(), true);
                mTrajectoryLocation.LocationSyntony(new LocationListener() {
                    @Override
                    public void locationSuccess(AMapLocation aMapLocation) {
                        WLog.i("定位成功" + aMapLocation.toString());
                        Map<String, String> map = new HashMap<>();
                        map.put("page_id", "" + page);
                        map.put("types", "" + currentPattern);
                        // Coordinates are turned into decimal strings by concatenation.
                        map.put("lat", "" + aMapLocation.getLatitude());
                        map.put("lng", "" + aMapLocation.getLongitude());
                        mPresenter.zxorder_list(map);
                    }

                    @Override
                    public void locationError() {
                        WLog.i("定位失败");
                        // Going through onError rolls back page and clears isLoadingMore and the
                        // spinner, just as a failed network call would.
                        onError(new Exception("定位失败"));
                    }
                });
                mTrajectoryLocation.startLocation();
            });
        } else {// 货主
            // For any identity other than "1", no location is sent and the request goes out at
            // once.
            Map<String, String> map = new HashMap<>();
            map.put("page_id", "" + page);//页码
            map.put("types", "" + currentPattern);//1、全部 2、待完成 3、已完成 4、已取消
            mPresenter.myorder_list(map);
        }
    }
}
