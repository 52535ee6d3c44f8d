/*
 * Lists bill entries in one of two modes chosen by the "type" intent extra: 0 loads the bill list
 * through myorder_zd, and any other value loads the balance record through hd_moneylist. The first
 * load, pull-to-refresh and scrolling near the end all go through getListData. isLoadingMore holds
 * back scroll-triggered requests until onSuccess or onError resets it. A successful response
 * replaces the whole list rather than appending to it.
 */
package com.garbetix.factorylibrary.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.base.BaseMvpActivity;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.MyBillBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.log.WLog;
import com.garbetix.factorylibrary.R;
import com.garbetix.factorylibrary.adapter.MyBillAdapter;
import com.garbetix.factorylibrary.presenter.MyBillPresenter;

import java.util.ArrayList;
import java.util.List;

//账单界面
public class MyBillActivity extends BaseMvpActivity<MyBillPresenter> implements MainCuntract.MyBillView {

    private MyBillAdapter mAdapter;
    private GridLayoutManager gManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Also handed to the adapter, so the rows render according to the mode.
     */
    private int activityType = 0;// 0:我的账单  1:余额记录
    /**
     * Shared with the adapter and changed in place, so every change must be followed by
     * notifyDataSetChanged.
     */
    private List<MyBillBean.ListBean> mData = new ArrayList<>();
    /**
     * While true, scrolling near the end sends no request.
     */
    private boolean isLoadingMore = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_bill;
    }

    @Override
    public void initView() {
        mPresenter = new MyBillPresenter();
        mPresenter.attachView(this);
        // A missing extra defaults to 0, the bill list.
        activityType = getIntent().getIntExtra("type",0);
        if(activityType==0){
            initTitle("我的账单", true);
        }else {
            initTitle("余额记录", true);
        }

        //初始化控件
        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        //设置布局管理器
        mRecyclerView.setLayoutManager(gManager = new GridLayoutManager(this, 1));
        //设置分割线
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        //设置数据
        mAdapter = new MyBillAdapter(R.layout.my_bill_item, mData, activityType);
        //设置下拉刷新
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Refresh calls the same request as the first load; no page value is sent.
        mSwipeRefreshLayout.setOnRefreshListener(this::getListData);
        // 设置颜色变化的效果
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mAdapter.setOnItemClickListener((adapter, view, position) -> WLog.i("点击的是：" + position));
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires when the last visible row is within four of the end while scrolling down.
                // For example, with 20 items a last visible position of 16 meets 16 >= 16. The dy
                // > 0 check skips upward scrolls and calls with no movement.
                int lastVisibleItemPosition = gManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition >= mAdapter.getItemCount() - 4 && dy > 0) {
                    if (isLoadingMore) {
                        WLog.i("加载中。。。");
                    } else {
                        isLoadingMore = true;
                        getListData();
                    }
                }
            }
        });
        getListData();
    }

    private void getListData() {
        if(activityType==0){
            mPresenter.myorder_zd();
        }else {
            mPresenter.hd_moneylist();
        }

    }

    @Override
    public void showLoading() {
        showProgressBar("正在加载，请稍后……");
    }

    @Override
    public void hideLoading() {
        hideProgressBar();
    }

    @Override
    public void onError(Throwable e) {
        // Clearing the flag lets the next scroll near the end try again.
        e.printStackTrace();
        isLoadingMore = false;
        mSwipeRefreshLayout.setRefreshing(false);
        ToastUtils.showShort("加载失败");
    }

    @Override
    public void onSuccess(BaseObjectBean<MyBillBean> baseObjectBean) {
        if (baseObjectBean.getErrorCode() == 1) {
            // The list is cleared first, so each successful response replaces what was shown.
            mData.clear();
            mData.addAll(baseObjectBean.getResult().getList());
            // An empty list stops further scroll loads. Otherwise a full batch keeps them open: 10
            // items give 10 % 10 == 0 and the flag false, while 7 items give true and stop them.
            if (baseObjectBean.getResult().getList().size() == 0) {
                isLoadingMore = true;
                mAdapter.loadMoreEnd();
            } else {
                isLoadingMore = mData.size() % 10 != 0;
            }
            mAdapter.notifyDataSetChanged();
        } else if (baseObjectBean.getErrorCode() == -1) {
            ToastUtils.showShort(baseObjectBean.getErrorMsg());
            finish();
        }
        mAdapter.setEnableLoadMore(true);
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
