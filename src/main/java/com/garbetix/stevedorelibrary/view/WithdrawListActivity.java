/*
 * Shows the withdrawal history as a paged list of 10 records per request. Pull-to-refresh resets
 * the page counter to 1, and scrolling down near the end of the list raises it by one. onSuccess
 * then replaces or extends the shared mData list and refreshes the adapter. The isLoadingMore flag
 * stops overlapping scroll-triggered requests and also marks that no more pages remain. onError
 * takes back the page step so that a failed page is asked for again.
 */
package com.garbetix.stevedorelibrary.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.base.BaseMvpActivity;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.WithdrawListBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.log.WLog;
import com.garbetix.stevedorelibrary.R;
import com.garbetix.stevedorelibrary.adapter.WithdrawListAdapter;
import com.garbetix.stevedorelibrary.presenter.WithdrawListPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithdrawListActivity extends BaseMvpActivity<WithdrawListPresenter> implements MainCuntract.WithdrawListView {
    private WithdrawListAdapter mAdapter;
    /**
     * Passed to the adapter when it is built, then changed in place by onSuccess before
     * notifyDataSetChanged.
     */
    private List<WithdrawListBean.ListBean> mData = new ArrayList<>();
    private GridLayoutManager gManager;
    /**
     * True while a scroll-triggered request is pending, or once the last page has been reached.
     * Only the scroll listener checks it, and the refresh path does not.
     */
    private boolean isLoadingMore = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * A page number counting from 1, sent to the server as page_id.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw_list;
    }

    @Override
    public void initView() {
        mPresenter = new WithdrawListPresenter();
        mPresenter.attachView(this);
        initTitle("提现记录", true);


        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // A span count of 1 gives a single-column vertical list.
        gManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new WithdrawListAdapter(R.layout.withdraw_list_item, mData);

        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // Resetting to page 1 makes onSuccess clear the old items before adding the new ones.
            page = 1;
            getListData();
        });
        // 设置刷新时动画的颜色，可以设置4个
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mAdapter.setOnItemClickListener((adapter, view1, position) -> WLog.i("点击的是：" + position));

        recyclerView.setAdapter(mAdapter);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires when the last visible position is within 4 of the end while scrolling
                // down. With 10 items, any position of 6 or more triggers it. The check dy > 0
                // ignores upward scrolls and layout passes.
                if (gManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 4 && dy > 0) {
                    if (isLoadingMore) {
                        WLog.i("加载中。。。");
                    } else {
                        // The flag is set before the request, so further scroll events wait until
                        // a reply arrives.
                        isLoadingMore = true;
                        page++;
                        getListData();
                    }
                }
            }
        });
        // Loads the first page when the screen opens.
        getListData();
    }

    private void getListData() {
        Map<String, String> map = new HashMap<>();
        map.put("page_id", "" + page);
        // A fixed page size of 10, which the % 10 test in onSuccess relies on.
        map.put("num", "10");
        mPresenter.money_log(map);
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
    public void onSuccess(BaseObjectBean<WithdrawListBean> mData) {
        if (mData.getErrorCode() == 1) {
            //成功
            if (page == 1) {
                // The list is cleared only for page 1, so a refresh replaces the items while later
                // pages append.
                this.mData.clear();
            }
            this.mData.addAll(mData.getResult().getList());
            // An empty page means the end of the list. The flag stays true to block further scroll
            // loads, and the adapter is told loading has ended.
            if (mData.getResult().getList().size() == 0) {
                isLoadingMore = true;
                mAdapter.loadMoreEnd();
            } else {
                // A total that is a multiple of 10 allows another page. For example, 20 items
                // gives false and more can load, while 25 gives true and loading stops. With
                // exactly 20 records on the server, one more request returns an empty page and
                // takes the branch above.
                isLoadingMore = this.mData.size() % 10 != 0;
            }
            mAdapter.notifyDataSetChanged();
        } else if (mData.getErrorCode() == -1) {
            ToastUtils.showShort(mData.getErrorMsg());
            finish();
        }
        // Runs after every reply, whatever its code, and stops the refresh spinner.
        mAdapter.setEnableLoadMore(true);
        mSwipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // The failed page is asked for again on the next scroll.
        if (page > 1) page--;
        // Cleared so the next scroll can retry the page.
        isLoadingMore = false;
        mSwipeRefreshLayout.setRefreshing(false);
        ToastUtils.showShort("加载失败");
    }

}
