/*
 * Shows a paged list of the evaluations given to the logged-in account, topped by a header with
 * its avatar, display name, overall score drawn as stars, and total count. initView wires up the
 * presenter and a one-column grid. It also sets two triggers that call getData: pull-to-refresh
 * resets page to 1, and a downward scroll near the end advances page. The presenter answers
 * through onSuccess or onError, which share page, mData and isLoadingMore with the scroll
 * listener. Page 1 replaces the list and rebuilds the header; later pages append to it.
 */
package com.garbetix.factorylibrary.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.base.BaseMvpActivity;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.FactoryEvaluateBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.log.WLog;
import com.garbetix.factorylibrary.R;
import com.garbetix.factorylibrary.adapter.FactoryEvaluateAdapter;
import com.garbetix.factorylibrary.presenter.FactoryEvaluatePresenter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FactoryEvaluateActivity extends BaseMvpActivity<FactoryEvaluatePresenter> implements MainCuntract.FactoryEvaluateView {

    /**
     * Server page number, counted from 1; sent as page_id and stepped back by onError when a later
     * page fails.
     */
    private int page = 1;
    /**
     * Handed to the adapter once in initView; it is only cleared and appended here, never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<FactoryEvaluateBean.ListBean> mData = new ArrayList<>();
    /**
     * True while a next-page request is pending or once the last page seems reached; the scroll
     * listener requests a page only while it is false.
     */
    private boolean isLoadingMore = false;
    private GridLayoutManager gManager;
    private FactoryEvaluateAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ecaluate;
    }

    @Override
    public void initView() {
        // The presenter must be attached before the getData call at the end of this method, since
        // its results come back through this view.
        mPresenter = new FactoryEvaluatePresenter();
        mPresenter.attachView(this);
        initTitle("对我的评价", true);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        // A span count of 1 gives a single column; the manager is kept in gManager for the scroll
        // listener's position checks.
        gManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gManager);
        mAdapter = new FactoryEvaluateAdapter(R.layout.evaluatr_item, mData);
        // Refresh restarts from page 1, so onSuccess will clear mData and rebuild the header.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            page = 1;
            getData();
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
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
                // Prefetch threshold: with 20 adapter items, a downward scroll (dy > 0) that shows
                // position 16 or later asks for the next page; upward scrolls never trigger it.
                if (lastVisiblePosition >= mAdapter.getItemCount() - 4 && dy > 0) {
                    if (isLoadingMore) {
                        WLog.i("加载中。。。");
                    } else {
                        // Set before the request so the many onScrolled calls of one fling send a
                        // single request.
                        isLoadingMore = true;
                        page += 1;
                        getData();
                    }
                }
            }
        });
        // Initial load of page 1.
        getData();
    }

    /**
     * Builds the header from the global user info: count is the total number of evaluations and
     * num the overall score, shown as num lit stars out of five.
     */
    private void addTopView(int count, int num) {
        View topView = getLayoutInflater().inflate(R.layout.factory_evaluate_top_layout, (ViewGroup) recyclerView.getParent(), false);
        // Removing earlier headers first keeps exactly one header when a refresh loads page 1
        // again.
        mAdapter.removeAllHeaderView();
        RoundedImageView hendView = topView.findViewById(R.id.pingfen_top_hend);
        TextView name = topView.findViewById(R.id.pingfen_top_name);
        TextView zongPingFen = topView.findViewById(R.id.zong_pingfen);
        ImageView image0 = topView.findViewById(R.id.pingfen_image0);
        ImageView image1 = topView.findViewById(R.id.pingfen_image1);
        ImageView image2 = topView.findViewById(R.id.pingfen_image2);
        ImageView image3 = topView.findViewById(R.id.pingfen_image3);
        ImageView image4 = topView.findViewById(R.id.pingfen_image4);
        TextView pingjiNumber = topView.findViewById(R.id.pingji_numeber);

        RequestOptions options = new RequestOptions().placeholder(R.mipmap.main_default_image)
                .fallback(R.mipmap.main_default_image)
                .error(R.mipmap.main_default_image);
        // The default image covers loading, a null avatar URL (fallback) and a failed load
        // (error).
        Glide.with(this).load(ConstantUtils.mUserinfoBean.getAvatar()).apply(options).into(hendView);

        // Identity "1" shows the user name, any other identity shows jg_name; either falls back to
        // the mobile number when empty.
        if (ConstantUtils.loginIdentity.equals("1")) {
            name.setText(TextUtils.isEmpty(ConstantUtils.mUserinfoBean.getUsername()) ? ConstantUtils.mUserinfoBean.getMobile() : ConstantUtils.mUserinfoBean.getUsername());
        } else {
            name.setText(TextUtils.isEmpty(ConstantUtils.mUserinfoBean.getJg_name()) ? ConstantUtils.mUserinfoBean.getMobile() : ConstantUtils.mUserinfoBean.getJg_name());
        }

        zongPingFen.setText(num + "");
        pingjiNumber.setText("共" + count + "条评价");

        // Stars light up left to right: num 3 lights image0 to image2 and leaves image3 and image4
        // unlit. A num outside 0 to 5 matches no branch, so every star keeps the layout's image.
        if (num == 0) {
            image0.setImageResource(R.mipmap.default_rating_bar_back);
            image1.setImageResource(R.mipmap.default_rating_bar_back);
            image2.setImageResource(R.mipmap.default_rating_bar_back);
            image3.setImageResource(R.mipmap.default_rating_bar_back);
            image4.setImageResource(R.mipmap.default_rating_bar_back);
        } else if (num == 1) {
            image0.setImageResource(R.mipmap.chosen_rating_bar_back);
            image1.setImageResource(R.mipmap.default_rating_bar_back);
            image2.setImageResource(R.mipmap.default_rating_bar_back);
            image3.setImageResource(R.mipmap.default_rating_bar_back);
            image4.setImageResource(R.mipmap.default_rating_bar_back);
        } else if (num == 2) {
            image0.setImageResource(R.mipmap.chosen_rating_bar_back);
            image1.setImageResource(R.mipmap.chosen_rating_bar_back);
            image2.setImageResource(R.mipmap.default_rating_bar_back);
            image3.setImageResource(R.mipmap.default_rating_bar_back);
            image4.setImageResource(R.mipmap.default_rating_bar_back);
        } else if (num == 3) {
            image0.setImageResource(R.mipmap.chosen_rating_bar_back);
            image1.setImageResource(R.mipmap.chosen_rating_bar_back);
            image2.setImageResource(R.mipmap.chosen_rating_bar_back);
            image3.setImageResource(R.mipmap.default_rating_bar_back);
            image4.setImageResource(R.mipmap.default_rating_bar_back);
        } else if (num == 4) {
            image0.setImageResource(R.mipmap.chosen_rating_bar_back);
            image1.setImageResource(R.mipmap.chosen_rating_bar_back);
            image2.setImageResource(R.mipmap.chosen_rating_bar_back);
            image3.setImageResource(R.mipmap.chosen_rating_bar_back);
            image4.setImageResource(R.mipmap.default_rating_bar_back);
        } else if (num == 5) {
            image0.setImageResource(R.mipmap.chosen_rating_bar_back);
            image1.setImageResource(R.mipmap.chosen_rating_bar_back);
            image2.setImageResource(R.mipmap.chosen_rating_bar_back);
            image3.setImageResource(R.mipmap.chosen_rating_bar_back);
            image4.setImageResource(R.mipmap.chosen_rating_bar_back);
        }

        mAdapter.addHeaderView(topView);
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
        // Clearing the flag lets the scroll listener send the request again.
        isLoadingMore = false;
    }

    @Override
    public void onSuccess(BaseObjectBean<FactoryEvaluateBean> bean) {
        // Error code 1 means success; any other code only shows the server message.
        if (bean.getErrorCode() == 1) {
            if (page == 1) {
                mData.clear();
                // The header is rebuilt only with page 1, so its score and count come from the
                // latest refresh.
                addTopView(bean.getResult().getCount(), bean.getResult().getNum());
            }
            mData.addAll(bean.getResult().getList());

            // An empty page is taken as the end, so paging stops until a refresh recomputes the
            // flag.
            if (bean.getResult().getList().size() == 0) {
                isLoadingMore = true;
            } else {
                // Pages are taken to hold 10 items: 20 loaded gives 20 % 10 == 0, so another page
                // may follow; 23 means a short last page, so paging stops.
                isLoadingMore = mData.size() % 10 != 0;
            }

        } else {
            ToastUtils.showShort(bean.getErrorMsg());
        }
        // Runs on a failed code too, so the list redraws with whatever mData holds.
        mAdapter.notifyDataSetChanged();
        mAdapter.setEnableLoadMore(true);
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        // The page goes out as a string under page_id; the reply arrives in onSuccess or onError.
        map.put("page_id", "" + page);
        mPresenter.mypj_list(map);
    }

}
