/*
 * Drives the sign-up screen, where the user enters a phone number, requests an SMS code, picks one
 * of two roles, accepts the agreement and submits a registration. Field values are checked locally
 * before anything reaches RegistrationPresenter, which reports back through onSuccess,
 * onCodeSuccess or onError. A 60-second CountdownTimer is bound to the get-code button. It is
 * started when a code is requested and stopped early if the code request fails, any network error
 * occurs, or the screen is destroyed. Role and agreement choices are kept as string flags and sent
 * or checked at submit time.
 */
package com.garbetix.loginlibrary.view;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.CountdownTimer;
import com.garbetix.baselib.EventUtil;
import com.garbetix.baselib.ToastUtils;
import com.garbetix.baselib.base.BaseMvpActivity;
import com.garbetix.baselib.bean.BaseObjectBean;
import com.garbetix.baselib.bean.NullBean;
import com.garbetix.baselib.bean.RegistrationBean;
import com.garbetix.baselib.cuntract.MainCuntract;
import com.garbetix.baselib.log.WLog;
import com.garbetix.loginlibrary.R;
import com.garbetix.loginlibrary.presenter.RegistrationPresenter;

import java.util.HashMap;
import java.util.Map;

public class RegistrationActivity extends BaseMvpActivity<RegistrationPresenter> implements MainCuntract.RegistrationView,
        View.OnClickListener {


    ImageView user_agreement_image;
    EditText register_phone_edit;
    TextView register_getcode_btn;
    EditText register_code_edit;
    TextView user_agreement_text;
    EditText register_password_edit;
    EditText register_confirm_password_edit;
    TextView register_show_role;

    /**
     * Created in initView and bound to the get-code button; onDestroy sets it to null, so it must
     * not be used after that.
     */
    private CountdownTimer mCountdownTimer;
    /**
     * Sent as "type" on registration: "0" for the first action-sheet option and "1" for the
     * second. The default "0" matches the first option.
     */
    String currentRole = "0";
    /**
     * "0" means the agreement box is checked and "1" means unchecked. It starts at "0", so the
     * agreement counts as accepted until the image is tapped.
     */
    String agreementType = "0";


    @Override
    public int getLayoutId() {
        return R.layout.activity_registration;
    }

    @Override
    public void initView() {
        // The presenter is created and attached before any click listener is set, so every click
        // that reaches onClick has a live mPresenter.
        mPresenter = new RegistrationPresenter();
        mPresenter.attachView(this);
        user_agreement_image = findViewById(R.id.user_agreement_image);
        register_phone_edit = findViewById(R.id.register_phone_edit);
        register_getcode_btn = findViewById(R.id.register_getcode_btn);
        register_getcode_btn.setOnClickListener(this);
        // 60000 ms in total with a 1000 ms tick gives 60 one-second steps shown on the get-code
        // button.
        mCountdownTimer = new CountdownTimer(60000, 1000, register_getcode_btn);
        register_code_edit = findViewById(R.id.register_code_edit);
        user_agreement_text = findViewById(R.id.user_agreement_text);
        register_password_edit = findViewById(R.id.register_password_edit);
        register_confirm_password_edit = findViewById(R.id.register_confirm_password_edit);

        SpannableString spannableString = new SpannableString("我已同意快装满平台《注册协议》");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF7F2A"));
        // Indices 9 to 15 (end exclusive) cover the last six characters of the 15-character
        // string, the bracketed agreement title. The colour span and the click span use the same
        // range.
        spannableString.setSpan(foregroundColorSpan, 9, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        MyClickableSpan myClickableSpan = new MyClickableSpan();
        spannableString.setSpan(myClickableSpan, 9, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // A ClickableSpan only receives taps when the TextView has LinkMovementMethod. The white
        // highlight colour hides the press highlight on the link.
        user_agreement_text.setMovementMethod(LinkMovementMethod.getInstance());
        user_agreement_text.setHighlightColor(Color.parseColor("#FFFFFF"));
        user_agreement_text.setText(spannableString);


        register_show_role = findViewById(R.id.register_show_role);

        user_agreement_image.setOnClickListener(this);
        findViewById(R.id.select_role_btn).setOnClickListener(this);
        findViewById(R.id.register_tologin).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
    }

    @Override
    public void showLoading() {
        showProgressBar("正在注册，请稍后。。。");
    }

    @Override
    public void hideLoading() {
        hideProgressBar();
    }

    @Override
    public void onSuccess(BaseObjectBean<RegistrationBean> mBean) {
        // The server message is shown whatever the outcome. Only errorCode 1 leads to the login
        // screen, and this activity is finished so back does not return to the form.
        ToastUtils.showShort(mBean.getErrorMsg());
        if (mBean.getErrorCode() == 1) {
            EventUtil.open(this, "com.garbetix.loginlibrary.view.LoginActivity");
            finish();
        }
    }

    @Override
    public void onCodeSuccess(BaseObjectBean<NullBean> mBean) {
        ToastUtils.showShort(mBean.getErrorMsg());
        // Any code other than 1 means no SMS was sent. Cancelling the countdown and running its
        // finish handling at once lets the user ask again without waiting 60 seconds.
        if (mBean.getErrorCode() != 1) {
            mCountdownTimer.cancel();
            mCountdownTimer.onFinish();
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        ToastUtils.showShort("网络异常");
        // Reached for a failed code request or a failed registration alike, so the countdown is
        // reset in either case.
        mCountdownTimer.cancel();
        mCountdownTimer.onFinish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.register_getcode_btn) {
            String phone = register_phone_edit.getText().toString().trim();
            if (!ConstantUtils.isMobileNO(phone)) {
                ToastUtils.showShort("手机号码不正确");
                return;
            }
            // The button is made unclickable before the countdown starts, so a second tap cannot
            // send a duplicate code request.
            register_getcode_btn.setClickable(false);
            mCountdownTimer.start();
            Map<String, String> map = new HashMap<>();
            map.put("mobile", phone);
            map.put("event", "register");
            mPresenter.getVerificationCode(map);
        } else if (id == R.id.select_role_btn) {
            // The two destructive items are positions 0 and 1 in the listener. Cancelling leaves
            // the current role and label unchanged.
            new AlertView.Builder()
                    .setContext(this)
                    .setStyle(AlertView.Style.ActionSheet)
                    .setTitle("选择角色")
                    .setMessage(null)
                    .setCancelText("取消")
                    .setDestructive("工人（货站.工厂）", "接单人(搬运工)")
                    .setOthers(null)
                    .setOnItemClickListener((o, position) -> {
                        if (position == 0) {
                            register_show_role.setText("工人（货站.工厂）");
                            currentRole = "0";
                        } else if (position == 1) {
                            register_show_role.setText("接单人(搬运工)");
                            currentRole = "1";
                        }
                    })
                    .build()
                    .show();
        } else if (id == R.id.register_btn) {
            String mobile = register_phone_edit.getText().toString().trim();
            String captcha = register_code_edit.getText().toString().trim();
            String password = register_password_edit.getText().toString().trim();
            String repassword = register_confirm_password_edit.getText().toString().trim();
            // Checks run in order and the first failure shows a toast and returns. For example,
            // password "12345" passes the empty check but fails the 6-character minimum.
            if (!ConstantUtils.isMobileNO(mobile)) {
                ToastUtils.showShort("手机号码不正确");
                return;
            }
            if (TextUtils.isEmpty(captcha)) {
                ToastUtils.showShort("验证码不能为空");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showShort("密码不能为空");
                return;

            }
            if (password.length() < 6) {
                ToastUtils.showShort("密码不能低于6位");
                return;
            }
            // Both values are trimmed before comparing, so confirm text that differs only by
            // surrounding spaces still matches.
            if (!repassword.equals(password)) {
                ToastUtils.showShort("密码与确认密码不一致");
                return;
            }
            // "1" is the unchecked state set by the agreement image toggle.
            if (agreementType.equals("1")) {
                ToastUtils.showShort("请勾选注册协议");
                return;
            }

            Map<String, String> map = new HashMap<>();
            map.put("mobile", mobile);
            map.put("captcha", captcha);
            map.put("password", password);
            map.put("repassword", repassword);
            map.put("type", currentRole);
            mPresenter.registration(map);
        } else if (id == R.id.register_tologin) {
            EventUtil.open(this, "com.garbetix.loginlibrary.view.LoginActivity");
            finish();
        } else if (id == R.id.user_agreement_image) {
            // Each tap flips the flag and swaps the icon to match: "0" shows the checked image and
            // "1" the unchecked image.
            if (agreementType.equals("0")) {
                agreementType = "1";
                user_agreement_image.setImageResource(R.mipmap.agreement_unchecked_image);
            } else {
                agreementType = "0";
                user_agreement_image.setImageResource(R.mipmap.agreement_checked_image);
            }
        }
    }

    /**
     * @Description: 点击事件设置
     */
    class MyClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // With the underline removed, only the orange colour span marks the link text.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            WLog.i("用户协议");
            // The web view screen is opened by class name through EventUtil. Any exception from
            // that is printed and the tap is otherwise ignored.
            try {
                Intent mIntent = new Intent();
                mIntent.putExtra("url", "http://app.example/index/index/reg");
                mIntent.putExtra("title", "注册协议");
                EventUtil.open(RegistrationActivity.this, "com.garbetix.factorylibrary.view.ShowWebviewActivity", mIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and the reset to null keep a second call from touching a released timer.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
            mCountdownTimer.onFinish();
            mCountdownTimer = null;
        }
    }
}
