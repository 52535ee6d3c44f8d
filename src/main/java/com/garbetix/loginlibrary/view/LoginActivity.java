/*
 * Signs a user in by phone number with either a password or an SMS verification code. Two tabs
 * choose the mode: each swaps the visible input group and sets login_type. The login button checks
 * the fields for the current mode and sends them, together with the push registration ID, to the
 * presenter's login call; the code button requests a code and starts a CountdownTimer. On an
 * accepted login, onSuccess replaces every stored UserinfoBean row with the returned user, fills
 * the shared session fields in ConstantUtils and opens the main screen, while a refused login
 * clears that state. A first-run dialog is shown until the isFirst preference is saved.
 */
package com.garbetix.loginlibrary.view;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garbetix.baselib.BaseApplication;
import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.CountdownTimer;
import com.garbetix.baselib.EventUtil;
import com.garbetix.baselib.InvoiceDialog;
import com.garbetix.baselib.PrefHelper;
import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.base.BaseMvpActivity;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.bean.RegistrationBean;
import com.garbetix.baselib.bean.UserinfoBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.log.WLog;
import com.garbetix.loginlibrary.R;
import com.garbetix.loginlibrary.presenter.LoginPersenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class LoginActivity extends BaseMvpActivity<LoginPersenter> implements MainCuntract.LoginView, View.OnClickListener {
    private TextView short_message_text, password_text;
    View short_message_line, password_line;
    private LinearLayout login_password_view, login_getcode_view;
    private EditText login_phone_edit, login_password_edit, login_code_edit;
    private TextView login_getcode_btn, login_btn;
    private CountdownTimer mCountdownTimer;
    /**
     * Starts at 1 to match the password tab shown by default; the tab handlers set it to 1 or 2.
     * In the request, password mode sends type 0 and code mode sends type 1, so the field and the
     * sent value differ by one.
     */
    private int login_type = 1;//1密码登录、2验证码登录

    @Override
    public int getLayoutId() {
        return R.layout.activtiy_login;
    }

    @Override
    public void initView() {
        // The presenter must be attached before any click can reach it, because login and code
        // requests both go through mPresenter.
        mPresenter = new LoginPersenter();
        mPresenter.attachView(this);
        LinearLayout short_message_login = findViewById(R.id.short_message_login);
        short_message_login.setOnClickListener(this);
        LinearLayout password_login = findViewById(R.id.password_login);
        password_login.setOnClickListener(this);
        password_text = findViewById(R.id.password_text);
        short_message_text = findViewById(R.id.short_message_text);
        password_line = findViewById(R.id.password_line);
        short_message_line = findViewById(R.id.short_message_line);
        login_password_view = findViewById(R.id.login_password_view);
        login_getcode_view = findViewById(R.id.login_getcode_view);
        findViewById(R.id.login_forget_btn).setOnClickListener(this);
        findViewById(R.id.login_register_btn).setOnClickListener(this);
        login_phone_edit = findViewById(R.id.login_phone_edit);
        login_password_edit = findViewById(R.id.login_password_edit);
        login_code_edit = findViewById(R.id.login_code_edit);
        login_getcode_btn = findViewById(R.id.login_getcode_btn);
        login_getcode_btn.setOnClickListener(this);
        // The timer is bound to the code button, so it is built after that button is found.
        mCountdownTimer = new CountdownTimer(60000, 1000, login_getcode_btn);
        login_btn = findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);
        // The dialog keeps appearing until isFirst is saved. Only the negative button saves it;
        // the neutral button exits the application without saving, so the dialog returns on the
        // next launch.
        if (!PrefHelper.getDefault().getBoolean("isFirst", false)) {
            InvoiceDialog.Builder builder = new InvoiceDialog.Builder(this);
            builder.setMessage("");
            builder.setNegativeButton("", (dialog, which) -> {
                PrefHelper.getDefault().saveBoolean("isFirst", true);
                WLog.i("同意===>");
                dialog.dismiss();
            });
            builder.setNeutralButton("", (dialog, which) -> {
                WLog.i("不同意===>");
                BaseApplication.getInstance().exit();
                dialog.dismiss();
            });
            // A status of "2" opens the privacy agreement in a web view screen; any other status
            // opens the user agreement. Both screens are opened by class name with a title and a
            // url extra.
            builder.setTipsClickButton("", (dialog, status) -> {
                WLog.i("status===>" + status);
                if (status.equals("2")) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("title", "隐私协议");
                    mIntent.putExtra("url", "http://app.example/index/index/ys");
                    EventUtil.open(this,"com.garbetix.factorylibrary.view.ShowWebviewActivity", mIntent);
                } else {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("title", "用户协议");
                    mIntent.putExtra("url", "http://app.example/index/index/yh");
                    EventUtil.open(this,"com.garbetix.factorylibrary.view.ShowWebviewActivity", mIntent);
                }
            });
            builder.create().show();
        }
    }


    @Override
    public void showLoading() {
        showProgressBar("正在登录，请稍后。。。");
    }

    @Override
    public void hideLoading() {
        hideProgressBar();
    }

    @Override
    public void onSuccess(BaseObjectBean<RegistrationBean> baseBean) {
        if (baseBean.getErrorCode() == 1) {
            // Every stored UserinfoBean row is deleted by id before the returned user is saved, so
            // only the newly logged-in user stays in the table.
            List<UserinfoBean> list = LitePal.findAll(UserinfoBean.class);
            for (int i = 0; i < list.size(); i++) {
                LitePal.delete(UserinfoBean.class, list.get(i).getId());
            }
            baseBean.getResult().getUserinfo().save();
            // These static fields hold the session that other screens read. The token and identity
            // come from the same returned user object, and the identity is turned into text by
            // string concatenation.
            ConstantUtils.isLogin = true;
            ConstantUtils.mUserinfoBean = baseBean.getResult().getUserinfo();
            ConstantUtils.userToken = baseBean.getResult().getUserinfo().getToken();
            ConstantUtils.loginIdentity = baseBean.getResult().getUserinfo().getIdentity() + "";

            // finish so that Back from the main screen does not return to login.
            EventUtil.open(this,"com.garbetix.packfull.MainActivity");
            finish();
        } else {
            // A refused login still shows the server message, wipes the stored users and resets
            // the session fields to a logged-out state, with loginIdentity "3" and
            // certificationStatus 0.
            ToastUtils.showShort(baseBean.getErrorMsg());
            List<UserinfoBean> list = LitePal.findAll(UserinfoBean.class);
            for (int i = 0; i < list.size(); i++) {
                LitePal.delete(UserinfoBean.class, list.get(i).getId());
            }
            ConstantUtils.isLogin = false;
            ConstantUtils.mUserinfoBean = null;
            ConstantUtils.userToken = "";
            ConstantUtils.loginIdentity = "3";
            ConstantUtils.certificationStatus = 0;
        }
    }

    @Override
    public void onCodeSuccess(BaseObjectBean<NullBean> baseBean) {
        ToastUtils.showShort(baseBean.getErrorMsg());
        // Any code other than 1 means no code was sent, so the countdown is ended early with
        // cancel and onFinish.
        if (baseBean.getErrorCode() != 1) {
            mCountdownTimer.cancel();
            mCountdownTimer.onFinish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Switching tabs recolours the labels and underlines, swaps which input group is visible
        // and clears all three fields, phone included, so text typed in one mode is not carried
        // into the other.
        if (id == R.id.password_login) {
            password_text.setTextColor(Color.parseColor("#FF7F2A"));
            short_message_text.setTextColor(Color.parseColor("#999999"));
            password_line.setBackgroundColor(Color.parseColor("#FF7F2A"));
            short_message_line.setBackgroundColor(Color.parseColor("#999999"));
            login_password_view.setVisibility(View.VISIBLE);
            login_getcode_view.setVisibility(View.GONE);

            login_password_edit.setText("");
            login_code_edit.setText("");
            login_phone_edit.setText("");
            login_type = 1;
        } else if (id == R.id.short_message_login) {
            password_text.setTextColor(Color.parseColor("#999999"));
            short_message_text.setTextColor(Color.parseColor("#FF7F2A"));
            password_line.setBackgroundColor(Color.parseColor("#999999"));
            short_message_line.setBackgroundColor(Color.parseColor("#FF7F2A"));
            login_password_view.setVisibility(View.GONE);
            login_getcode_view.setVisibility(View.VISIBLE);

            login_password_edit.setText("");
            login_code_edit.setText("");
            login_phone_edit.setText("");
            login_type = 2;
        } else if (id == R.id.login_btn) {
            // The push registration ID is read on every attempt and sent under the key jpush.
            String rid = JPushInterface.getRegistrationID(this);
            String phone = login_phone_edit.getText().toString().trim();
            String password = login_password_edit.getText().toString().trim();
            String code = login_code_edit.getText().toString().trim();
            // An empty phone gets its own message before the format check runs.
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShort("请输入登陆手机号");
                return;
            }
            if (!ConstantUtils.isMobileNO(phone)) {
                ToastUtils.showShort("手机号不合法");
                return;
            }
            Map<String, String> mPostMap = new HashMap<>();
            // Code mode needs a non-empty captcha. Every other value of login_type is treated as
            // password mode, where the trimmed password must have at least 6 characters, so 12345
            // is rejected.
            if (login_type == 2) {
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShort("请输入验证码");
                    return;
                }
                mPostMap.put("captcha", code);
                mPostMap.put("type", "1");
            } else {
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShort("请输入密码");
                    return;
                }
                if (password.length() < 6) {
                    ToastUtils.showShort("密码不能低于6位");
                    return;
                }
                mPostMap.put("type", "0");
                mPostMap.put("password", password);
            }

            // mobile and jpush are added for both modes after the mode-specific fields.
            mPostMap.put("mobile", phone);
            mPostMap.put("jpush", rid);
            mPresenter.login(mPostMap);
        } else if (id == R.id.login_forget_btn) {
            // Both the forget and register buttons close this screen; ForgetActivity reopens it by
            // class name when the user goes back to login.
            EventUtil.open(this,"com.garbetix.loginlibrary.view.ForgetActivity");
            finish();
        } else if (id == R.id.login_register_btn) {

            EventUtil.open(this,"com.garbetix.loginlibrary.view.RegistrationActivity");
            finish();
        } else if (id == R.id.login_getcode_btn) {
            String phone = login_phone_edit.getText().toString().trim();
            if (!ConstantUtils.isMobileNO(phone)) {
                ToastUtils.showShort("手机号码不正确");
                return;
            }
            // The button is made unclickable and the countdown started before the request. This
            // follows the same order as the reset screen, but sends the event value verify.
            login_getcode_btn.setClickable(false);
            mCountdownTimer.start();
            Map<String, String> mPostMap = new HashMap<>();
            mPostMap.put("mobile", phone);
            mPostMap.put("event", "verify");
            mPresenter.getVerificationCode(mPostMap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is stopped and then nulled, so the destroyed screen keeps no reference to it.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
            mCountdownTimer.onFinish();
            mCountdownTimer = null;
        }
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        ToastUtils.showShort("网络异常");
        // Any failed request, including a login attempt, ends the countdown in the same way as a
        // refused code request.
        mCountdownTimer.cancel();
        mCountdownTimer.onFinish();
    }

}
