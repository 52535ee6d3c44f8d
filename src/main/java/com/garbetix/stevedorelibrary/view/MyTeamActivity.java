/*
 * Shows the user's team or an empty state, and manages the team's members. Each onStart asks the
 * presenter for the team, and onSuccess picks the layout from the error code. Code 1 fills the
 * member rows and reveals the team panel, code 0 shows the create-team button, and any other code
 * shows a toast and closes the screen. The same response sets activityType and myTeamId, which
 * drive the add-member menu item through invalidateOptionsMenu. Deleting a member calls the
 * presenter, and a successful delete reloads the whole team.
 */
package com.garbetix.stevedorelibrary.view;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.garbetix.baselib.EventUtil;
import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.base.BaseMvpActivity;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.MyTeamBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.stevedorelibrary.R;
import com.garbetix.stevedorelibrary.presenter.MyTeamPresenter;

import java.util.HashMap;
import java.util.Map;

public class MyTeamActivity extends BaseMvpActivity<MyTeamPresenter> implements MainCuntract.MyTeamView, View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_team;
    }

    LinearLayout nulllayout_layout;
    TextView establish_team_btn;
    NestedScrollView team_layout;
    TextView team_names;
    LinearLayout show_team_layout;

    int activityType = 0;//0：未创建团队，1：已创团队
    int myTeamId = -1;

    @Override
    public void initView() {
        // The presenter is attached here because onStart calls getteam on it; the view must be
        // attached before its callbacks can arrive.
        mPresenter = new MyTeamPresenter();
        mPresenter.attachView(this);
        initTitle("我的团队", true);
        nulllayout_layout = findViewById(R.id.nulllayout_layout);
        establish_team_btn = findViewById(R.id.establish_team_btn);
        establish_team_btn.setOnClickListener(this);
        team_names = findViewById(R.id.team_names);
        team_layout = findViewById(R.id.team_layout);
        show_team_layout = findViewById(R.id.show_team_layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every start means coming back from the create-team or add-member screen
        // shows fresh data.
        mPresenter.getteam();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_tean_member, menu);

        final MenuItem add_to_btn = menu.findItem(R.id.add_to_btn);
        // An item with a custom action view does not send its clicks to onOptionsItemSelected, so
        // this listener forwards them by hand.
        add_to_btn.getActionView().setOnClickListener(v -> onOptionsItemSelected(add_to_btn));
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // activityType starts at 0, so the item stays hidden until onSuccess sets it to 1 and
        // calls invalidateOptionsMenu, which runs this method again.
        if (activityType != 1) {
            menu.findItem(R.id.add_to_btn).setVisible(false);
        } else {
            menu.findItem(R.id.add_to_btn).setVisible(true);
            SpannableString sString = new SpannableString("添加队员");
            // The span runs from index 0 to 4, which is exactly the four characters of the title,
            // so the whole label is coloured.
            sString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9700")), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            menu.findItem(R.id.add_to_btn).setTitle(sString);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.add_to_btn) {
            // -1 is the starting value and stays until a team response gives a real id; opening
            // the add screen without an id would send a meaningless extra.
            if (myTeamId == -1) {
                ToastUtils.showShort("团队信息有误");
                return true;
            }
            // The id is passed as a String extra built by concatenation, so team 42 arrives as
            // "42".
            EventUtil.open(MyTeamActivity.this, "com.garbetix.stevedorelibrary.view.AddTeamActivity", new Intent().putExtra("id", "" + myTeamId));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showLoading() {
        showProgressBar("正在加载，请稍后。。。");
    }

    @Override
    public void hideLoading() {
        hideProgressBar();
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onSuccess(BaseObjectBean<MyTeamBean> responseBase) {
        // 1 means a team exists, 0 means the user has none, and any other code is a failure that
        // closes the screen after the toast.
        if (responseBase.getErrorCode() == 1) {
            myTeamId = responseBase.getResult().getId();
            team_names.setText(responseBase.getResult().getName());
            activityType = 1;
            // Old rows are removed first; without this, every onStart reload would append a
            // duplicate copy of the member list.
            show_team_layout.removeAllViews();
            if (responseBase.getResult().getList().size() > 0) {
                for (int i = 0; i < responseBase.getResult().getList().size(); i++) {
                    addMemberLayout(responseBase.getResult().getList().get(i));
                }

            }
            // The menu is rebuilt only after activityType has changed, so onPrepareOptionsMenu
            // sees the new value.
            invalidateOptionsMenu();
            nulllayout_layout.setVisibility(View.GONE);
            team_layout.setVisibility(View.VISIBLE);
        } else if (responseBase.getErrorCode() == 0) {
            activityType = 0;
            invalidateOptionsMenu();
            nulllayout_layout.setVisibility(View.VISIBLE);
            team_layout.setVisibility(View.GONE);
        } else {
            ToastUtils.showShort(responseBase.getErrorMsg());
            finish();
        }
    }

    @Override
    public void onDelSuccess(BaseObjectBean<NullBean> responseBase) {
        ToastUtils.showShort(responseBase.getErrorMsg());
        if (responseBase.getErrorCode() == 1) {
            // Rather than removing the one deleted row, the list is cleared and the whole team is
            // fetched again, so the rows always match the server.
            show_team_layout.removeAllViews();
            mPresenter.getteam();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.establish_team_btn) {
            EventUtil.open(MyTeamActivity.this, "com.garbetix.stevedorelibrary.view.EstablishTeamActivity");
        }
    }

    //添加成员布局
    private void addMemberLayout(MyTeamBean.ListBean teamList) {
        View addLayout = LayoutInflater.from(MyTeamActivity.this).inflate(R.layout.my_team_item, null);
        TextView team_member_name = addLayout.findViewById(R.id.team_member_name);
        TextView team_member_phone = addLayout.findViewById(R.id.team_member_phone);
        TextView is_captain = addLayout.findViewById(R.id.is_captain);
        TextView delete_btn = addLayout.findViewById(R.id.delete_btn);

        team_member_name.setText(teamList.getUsername());
        team_member_phone.setText(teamList.getMobile());
        // Members of type 0 can be deleted; every other type hides the delete button and shows the
        // captain label instead.
        if (teamList.getType() == 0) {
            delete_btn.setVisibility(View.VISIBLE);
            is_captain.setVisibility(View.GONE);
        } else {
            delete_btn.setVisibility(View.GONE);
            is_captain.setVisibility(View.VISIBLE);
        }
        delete_btn.setOnClickListener(v -> {
            Map<String, String> params = new HashMap<>();
            // Each row's lambda captures its own member, so a tap deletes that row's id and not
            // the last one inflated.
            params.put("id", "" + teamList.getId());
            mPresenter.del_teams(params);
        });

        show_team_layout.addView(addLayout);
    }

}
