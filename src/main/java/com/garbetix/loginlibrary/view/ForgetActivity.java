/*
 * Lets a user reset a password by phone number. One button asks the presenter to send a
 * verification code. A second button checks the phone, code and two password fields and passes
 * them to the presenter's forget call, and a third returns to the login screen. The presenter is
 * created and attached in initView and answers through showLoading, hideLoading, onSuccess,
 * onCodeSuccess and onError. A CountdownTimer bound to the code button starts when a code request
 * goes out; it is cancelled and finished when the server refuses the request, when any request
 * fails, or when the screen is destroyed.
 */
package com.garbetix.loginlibrary.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.CountdownTimer;
import com.garbetix.baselib.EventUtil;
import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.base.BaseMvpActivity;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.loginlibrary.R;
import com.garbetix.loginlibrary.presenter.ForgetPresenter;

import java.util.HashMap;
import java.util.Map;

public class ForgetActivity extends BaseMvpActivity<ForgetPresenter> implements MainCuntract.ForgetView, View.OnClickListener {
    /**
     * Created in initView and set to null in onDestroy after it is stopped.
     */
    private CountdownTimer mCountdownTimer;
    TextView forget_login_btn;
    TextView forget_btn;
    TextView forget_getcode_btn;
    private EditText forget_phone_edit, forget_password_edit, forget_code_edit, forget_repassword_edit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget;
    }

    @Override
    public void initView() {
        // The presenter must be attached here, before any click arrives, because every request in
        // onClick goes through mPresenter.
        mPresenter = new ForgetPresenter();
        mPresenter.attachView(this);
        forget_getcode_btn=findViewById(R.id.forget_getcode_btn);
        forget_getcode_btn.setOnClickListener(this);
        forget_phone_edit=findViewById(R.id.forget_phone_edit);
        forget_code_edit=findViewById(R.id.forget_code_edit);
        forget_btn=findViewById(R.id.forget_btn);
        forget_password_edit=findViewById(R.id.forget_password_edit);
        forget_repassword_edit=findViewById(R.id.forget_repassword_edit);
        forget_btn.setOnClickListener(this);
        forget_login_btn=findViewById(R.id.forget_login_btn);
        forget_login_btn.setOnClickListener(this);
        // Built only after the code button has been found, because the timer is handed that
        // button.
        mCountdownTimer = new CountdownTimer(60000, 1000, forget_getcode_btn);
    }

    @Override
    public void showLoading() {
        showProgressBar("正在找回，请稍后。。。");
    }

    @Override
    public void hideLoading() {
        hideProgressBar();
    }

    @Override
    public void onSuccess(BaseObjectBean<NullBean> baseBean) {
        // The server message is shown whatever the result. Only errorCode 1 counts as a successful
        // reset; it opens the login screen and closes this one, so Back does not return here.
        ToastUtils.showShort(baseBean.getErrorMsg());
        if (baseBean.getErrorCode() == 1) {
            EventUtil.open(this, "com.garbetix.loginlibrary.view.LoginActivity");
            finish();
        }
    }

    @Override
    public void onCodeSuccess(BaseObjectBean<NullBean> baseBean) {
        ToastUtils.showShort(baseBean.getErrorMsg());
        // Any code other than 1 means no code was sent, so the countdown started in onClick is
        // ended early with cancel followed by onFinish, the same pair that onError and onDestroy
        // use.
        if (baseBean.getErrorCode() != 1) {
            mCountdownTimer.cancel();
            mCountdownTimer.onFinish();
        }
    }


    @Override
    public void onClick(View v) {
        int i=v.getId();
        if (i==R.id.forget_getcode_btn){
            String phone = forget_phone_edit.getText().toString().trim();
            // The number is checked before the button is disabled and the timer started, so an
            // invalid number leaves the button clickable and sends nothing.
            if (!ConstantUtils.isMobileNO(phone)) {
                ToastUtils.showShort("手机号码不正确");
                return;
            }
            // Making the button unclickable before the request blocks a second tap while the
            // countdown runs.
            forget_getcode_btn.setClickable(false);
            mCountdownTimer.start();
            Map<String, String> mPostMap = new HashMap<>();
            mPostMap.put("mobile", phone);
            // The event value resetpwd differs from the verify value that LoginActivity sends to
            // the same presenter call.
            mPostMap.put("event", "resetpwd");
            mPresenter.getVerificationCode(mPostMap);
        }else if (i==R.id.forget_btn){
            String phone = forget_phone_edit.getText().toString().trim();
            String code = forget_code_edit.getText().toString().trim();
            String password = forget_password_edit.getText().toString().trim();
            String repassword = forget_repassword_edit.getText().toString().trim();
            // Checks run in a fixed order and stop at the first failure, so only one toast
            // appears. For example, an empty code together with a five-character password reports
            // only the code.
            if (!ConstantUtils.isMobileNO(phone)) {
                ToastUtils.showShort("手机号码不正确");
                return;
            }

            if (TextUtils.isEmpty(code)) {
                ToastUtils.showShort("验证码不能为空");
                return;
            }

            if (TextUtils.isEmpty(password)) {
                ToastUtils.showShort("密码不能为空");
                return;
            }

            // Length is counted after trim, so abc12 is rejected and abc123 passes.
            if (password.length() < 6) {
                ToastUtils.showShort("密码不能低于6位");
                return;
            }
            // Both fields were trimmed, so entries that differ only in leading or trailing spaces
            // count as equal.
            if (!password.equals(repassword)) {
                ToastUtils.showShort("密码与确认密码不一致");
                return;
            }

            Map<String, String> mPostMap = new HashMap<>();
            mPostMap.put("mobile", phone);
            mPostMap.put("captcha", code);
            mPostMap.put("password", password);
            mPostMap.put("repassword", repassword);
            mPresenter.forget(mPostMap);
        }else if (i==R.id.forget_login_btn){
            // Same target as a successful reset: open the login screen by class name and close
            // this one.
            EventUtil.open(this, "com.garbetix.loginlibrary.view.LoginActivity");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped and then nulled, so the finished screen keeps no reference to it.
        super.onDestroy();
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
            mCountdownTimer.onFinish();
            mCountdownTimer = null;
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Any failed request, whether for a code or a reset, ends the countdown the same way a
        // refused code request does.
        throwable.printStackTrace();
        ToastUtils.showShort("网络异常");
        mCountdownTimer.cancel();
        mCountdownTimer.onFinish();
    }
}
