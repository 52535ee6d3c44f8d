/*
 * Lists logistics contacts in two modes that share one RecyclerView and mData. Outside search
 * mode, getData fetches a type list through wltype, shown four per row. Tapping a type stores its
 * id and switches to search mode with type "2"; the search button switches to search mode with
 * type "1" and the typed text. In search mode getData pages through wl_list and each row spans the
 * full width. A phone button on a row opens the dialer. page, isLoadingMore, refresh and scroll
 * work as in a paged list: page 1 replaces mData, later pages append.
 */
package com.garbetix.factorylibrary.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.base.BaseMvpActivity;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.FactoryLogisticsBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.log.WLog;
import com.garbetix.factorylibrary.R;
import com.garbetix.factorylibrary.adapter.FactoryLogisticsAdapter;
import com.garbetix.factorylibrary.presenter.FactoryLogisticsPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FactoryLogisticsActivity extends BaseMvpActivity<FactoryLogisticsPresenter> implements MainCuntract.FactoryLogisticsView, View.OnClickListener {
    private int page = 1;
    private List<FactoryLogisticsBean.ListBean> mData = new ArrayList<>();
    private boolean isLoadingMore = false;
    private GridLayoutManager gManager;
    private FactoryLogisticsAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView search_btn, search_tips_text;
    private EditText search_content;
    /**
     * Search kind sent as type: "2" looks up by AddressId, "1" by the typed text; the search
     * button switches it to "1".
     */
    private String requestType = "2";

    /**
     * False fetches the type list through wltype; true pages through wl_list. Set to true by an
     * item tap or the search button.
     */
    private boolean isSearching = false;
    /**
     * Id of the tapped type, sent as key while requestType is "2".
     */
    private String AddressId = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_factory_evaluate;
    }

    @Override
    public void initView() {
        mPresenter = new FactoryLogisticsPresenter();
        mPresenter.attachView(this);
        initTitle("物流园联系表", true);
        search_content = findViewById(R.id.search_content);
        search_btn = findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        search_tips_text = findViewById(R.id.search_tips_text);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Four spans: types take one span each until search mode widens every item to all four.
        gManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gManager);
        mAdapter = new FactoryLogisticsAdapter(mData);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            page = 1;
            getData();
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.call_phone) {
                // ACTION_DIAL opens the dialer with the number filled in without placing the call,
                // so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mData.get(position).getMobile());
                intent.setData(data);
                startActivity(intent);
            }
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping an item only starts a search while park types are listed; station rows do
            // nothing.
            if (!isSearching) {
                search_tips_text.setVisibility(View.VISIBLE);
                AddressId = mData.get(position).getId() + "";
                search_tips_text.setText("关键词 " + mData.get(position).getName() + " 有关物流货站");
                isSearching = true;
                page = 1;
                getData();
            }
        });

        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisiblePosition = gManager.findLastVisibleItemPosition();
                // Downward scroll with one of the last four adapter positions visible asks for the
                // next page.
                if (lastVisiblePosition >= mAdapter.getItemCount() - 4 && dy > 0) {
                    if (isLoadingMore) {
                        WLog.i("加载中。。。");
                    } else {
                        // Set before the request so one fling sends only one request.
                        isLoadingMore = true;
                        page += 1;
                        getData();
                    }
                }
            }
        });
        getData();
    }

    @Override
    public void showLoading() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        swipeRefreshLayout.setRefreshing(false);
        // The failed page is asked for again on the next scroll.
        if (page > 1) page--;
        isLoadingMore = false;
    }

    @Override
    public void onSuccess(BaseObjectBean<FactoryLogisticsBean> bean) {
        if (bean.getErrorCode() == 1) {
            if (page == 1) {
                mData.clear();
            }
            if (isSearching) {
                // In search mode every position spans all 4 columns, one station per line; the
                // lookup set here stays in place for later loads.
                gManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return 4;
                    }
                });
            }
            mData.addAll(bean.getResult().getList());

            if (bean.getResult().getList().size() == 0) {
                isLoadingMore = true;
            } else {
                // Ten items per page are expected: a total divisible by 10, such as 30, allows
                // another page, while 27 stops paging.
                isLoadingMore = mData.size() % 10 != 0;
            }

        } else {
            ToastUtils.showShort(bean.getErrorMsg());
            // On a failed code the list is emptied and the redraw below shows it blank.
            mData.clear();
        }
        mAdapter.notifyDataSetChanged();
        mAdapter.setEnableLoadMore(true);
    }

    public void getData() {
        WLog.i("==>a");
        // type "1": key is the typed search text; type "2": key is the selected address id
        String content = search_content.getText().toString().trim();
        WLog.i("==>aaaaaaq1a");
        // Outside search mode the type list is fetched without page_id, so the page counter does
        // not affect that request.
        if (isSearching) {
            WLog.i("==>aaaaa1111a");
            Map<String, String> map = new HashMap<>();
            map.put("page_id", page + "");
            map.put("type", (requestType));
            WLog.i("==>aaaaaa55555");
            if (requestType.equals("2")) {
                map.put("key", AddressId);
            } else {
                // A type "1" search without text sends nothing; the spinner is stopped here
                // because no callback will arrive.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort("搜索内容不能为空");
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                } else {
                    map.put("key", content);
                }
            }
            WLog.i("==>" + map.toString());
            mPresenter.wl_list(map);
        } else {
            WLog.i("==>aaaaaa");
            mPresenter.wltype();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_btn) {
            String content = search_content.getText().toString().trim();
            // Empty input is ignored and leaves the mode unchanged.
            if (TextUtils.isEmpty(content)) {
                return;
            } else {
                isSearching = true;
                requestType = "1";
                search_tips_text.setVisibility(View.VISIBLE);
                search_tips_text.setText("关键词 " + content + " 有关物流货站");
                // A text search always restarts at page 1 and replaces the list.
                page = 1;
                getData();
            }
        }
    }
}
