/*
 * Adds a member to a team by mobile number. initView creates and attaches the presenter. The
 * submit button checks the typed number and sends it with the team id from the launching Intent,
 * and the presenter reports back through showLoading, hideLoading, onSuccess and onError.
 */
package com.garbetix.stevedorelibrary.view;

import android.view.View;
import android.widget.EditText;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.base.BaseMvpActivity;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.stevedorelibrary.R;
import com.garbetix.stevedorelibrary.presenter.AddTeamPresenter;

import java.util.HashMap;
import java.util.Map;

public class AddTeamActivity extends BaseMvpActivity<AddTeamPresenter> implements MainCuntract.AddTeamView, View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.activity_add_team;
    }
    EditText team_phone;
    @Override
    public void initView() {
        // The presenter is attached here, before any click can reach onClick, which relies on
        // mPresenter.
        mPresenter=new AddTeamPresenter();
        mPresenter.attachView(this);
        initTitle("添加队员",true);
        team_phone=findViewById(R.id.team_phone);
        findViewById(R.id.submit_team_btn).setOnClickListener(this);
    }

    @Override
    public void onSuccess(BaseObjectBean<NullBean> baseObjectBean) {
        ToastUtils.showShort(baseObjectBean.getErrorMsg());
        // The server message is always shown, but only error code 1 closes the screen; any other
        // code keeps it open for another try.
        if (baseObjectBean.getErrorCode()==1){
            finish();
        }
    }

    @Override
    public void showLoading() {
         showProgressBar("正在添加，请稍后。。。");
    }

    @Override
    public void hideLoading() {
        hideProgressBar();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        ToastUtils.showShort("网络异常");
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.submit_team_btn){
            String s=team_phone.getText().toString().trim();
            // The number is trimmed before validation, so surrounding spaces do not fail the
            // check; an invalid number sends nothing.
            if (!ConstantUtils.isMobileNO(s)){
                ToastUtils.showShort("请填写真确的手机号");
                return;
            }
            Map<String,String> map=new HashMap<>();
            // The team id comes from the "id" extra of the launching Intent; if that extra is
            // absent, the map holds null under "id".
            map.put("id",getIntent().getStringExtra("id"));
            map.put("mobile",s);
            mPresenter.add_teams(map);
        }
    }
}
