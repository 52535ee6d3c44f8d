/*
 * Creates a team from a typed name. The presenter is created and attached in initView. A tap on
 * the create button sends the trimmed name to it, and its callbacks drive the progress bar and the
 * result.
 */
package com.garbetix.stevedorelibrary.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.base.BaseMvpActivity;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.stevedorelibrary.R;
import com.garbetix.stevedorelibrary.presenter.EstablishTeamPresenter;

import java.util.HashMap;
import java.util.Map;

public class EstablishTeamActivity extends BaseMvpActivity<EstablishTeamPresenter> implements MainCuntract.EstablishTeamView, View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.activity_establish_team;
    }
    EditText team_name;
    @Override
    public void initView() {
        mPresenter=new EstablishTeamPresenter();
        mPresenter.attachView(this);
        initTitle("创建队伍",true);
        findViewById(R.id.establish_team).setOnClickListener(this);
        team_name=findViewById(R.id.team_name);
    }

    @Override
    public void onSuccess(BaseObjectBean<NullBean> baseObjectBean) {
        ToastUtils.showShort(baseObjectBean.getErrorMsg());
        // The message is shown on every reply, but only error code 1 finishes the screen.
        if (baseObjectBean.getErrorCode()==1){
            finish();
        }
    }

    @Override
    public void showLoading() {
        showProgressBar("正在创建，请稍后。。。");
    }

    @Override
    public void hideLoading() {
        hideProgressBar();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Every failure shows the same generic network message; the detail goes only to the stack
        // trace.
        ToastUtils.showShort("网络异常");
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.establish_team){
            String s=team_name.getText().toString().trim();
            // A name made only of spaces becomes empty after trimming, so it is rejected with a
            // prompt instead of being sent.
            if (TextUtils.isEmpty(s)){
                ToastUtils.showShort("请输入队名");
                return;
            }
            Map<String,String> map=new HashMap<>();
            // The request carries just the name, with no team id, unlike adding a member.
            map.put("name",s);
            mPresenter.establish_team(map);
        }
    }
}
