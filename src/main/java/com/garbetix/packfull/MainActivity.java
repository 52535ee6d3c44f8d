/*
 * Decides at start-up between login and the main screen by reading the stored user from LitePal.
 * It copies that user's token, identity and certification state into ConstantUtils for the rest of
 * the app. It then builds three fragments and a matching row of text tabs, and select keeps
 * exactly one fragment visible and its tab coloured. initView must fill both arrays before select
 * runs.
 */
package com.garbetix.packfull;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.EventUtil;
import com.garbetix.baselib.base.BaseActivity;
import com.garbetix.baselib.bean.UserinfoBean;
import com.garbetix.factorylibrary.view.FactoryMainFragment;
import com.garbetix.factorylibrary.view.OrderFragment;
import com.garbetix.stevedorelibrary.view.MyFragmeny;
import com.garbetix.stevedorelibrary.view.StecedoreMainFragment;

import java.util.List;

import org.litepal.LitePal;

/**
 * The launcher: without a stored login it opens LoginActivity; with one it takes the login state
 * from the stored user and shows that identity's three tabs, switched by show and hide.
 */
public class MainActivity extends BaseActivity {
    /**
     * Indexed 0 to 2 in step with tabs; select reads both arrays, so they must be filled together.
     */
    private final Fragment[] fragments = new Fragment[3];
    private final TextView[] tabs = new TextView[3];

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // Only the first stored row is used; an empty table means nobody is logged in.
        List<UserinfoBean> users = LitePal.findAll(UserinfoBean.class);
        if (users.isEmpty()) {
            EventUtil.open(this, "com.garbetix.loginlibrary.view.LoginActivity");
            // Finishing here keeps Back from returning to an empty launcher, and the return stops
            // the tabs from being built.
            finish();
            return;
        }
        UserinfoBean user = users.get(0);
        ConstantUtils.isLogin = true;
        ConstantUtils.mUserinfoBean = user;
        ConstantUtils.userToken = user.getToken();
        // The stored identity is an int, turned into text: 1 becomes "1".
        ConstantUtils.loginIdentity = user.getIdentity() + "";
        ConstantUtils.certificationStatus = user.getStatus();
        ConstantUtils.isUpdata = true;

        // Only "1" chooses StecedoreMainFragment; any other value, such as "0", gets
        // FactoryMainFragment.
        fragments[0] = ConstantUtils.loginIdentity.equals("1") ? new StecedoreMainFragment() : new FactoryMainFragment();
        fragments[1] = new OrderFragment();
        fragments[2] = new MyFragmeny();
        String[] titles = {"首页", "订单", "我的"};
        LinearLayout tabBar = findViewById(R.id.main_tabs);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < 3; i++) {
            transaction.add(R.id.main_content, fragments[i]);
            // All three fragments are added in one transaction with only index 0 left visible, so
            // no other tab flashes on screen.
            if (i > 0) transaction.hide(fragments[i]);
            // Copies i into an effectively final variable so the click lambda captures that tab's
            // own index.
            int index = i;
            tabs[i] = new TextView(this);
            tabs[i].setText(titles[i]);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setPadding(0, 24, 0, 24);
            tabs[i].setOnClickListener(v -> select(index));
            // A width of 0 with weight 1 splits the bar into three equal tabs.
            tabBar.addView(tabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        transaction.commit();
        // Runs after the tabs exist, so it colours tab 0 orange and the others grey from the
        // start.
        select(0);
    }

    private void select(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < 3; i++) {
            if (i == index) transaction.show(fragments[i]);
            else transaction.hide(fragments[i]);
            tabs[i].setTextColor(Color.parseColor(i == index ? "#FF7F2A" : "#999999"));
        }
        // Each tap commits a new transaction; fragments are shown and hidden rather than replaced,
        // so they keep their state between tabs.
        transaction.commit();
    }
}
