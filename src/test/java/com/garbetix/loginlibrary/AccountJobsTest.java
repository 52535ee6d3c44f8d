/*
 * Drives the login library's account screens end to end under Robolectric. Each test types into
 * fields, clicks buttons and answers dialogs, then checks four things: what the screen started,
 * what the test server recorded, what LitePal stored and what ConstantUtils holds. Verification
 * codes are never typed by hand. A test waits until the server has issued a code for that phone
 * and purpose, then reads it back. The "isFirst" preference decides whether the first-run
 * agreement dialog appears, so tests that are not about that dialog set it first through
 * agreedLogin.
 */
package com.garbetix.loginlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garbetix.AppTestCase;
import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.PrefHelper;
import com.garbetix.baselib.bean.UserinfoBean;
import com.garbetix.factorylibrary.view.ShowWebviewActivity;
import com.garbetix.loginlibrary.view.FactoryActivity;
import com.garbetix.loginlibrary.view.ForgetActivity;
import com.garbetix.loginlibrary.view.LoginActivity;
import com.garbetix.loginlibrary.view.RegistrationActivity;
import com.garbetix.loginlibrary.view.StevedoreActivity;
import com.garbetix.packfull.MainActivity;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

public class AccountJobsTest extends AppTestCase {

    /**
     * Replaces the whole text of the EditText with this id; it throws ClassCastException if the
     * view is some other type.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks one of the DialogInterface.BUTTON_* buttons on the most recent dialog. It then idles
     * the main looper so the work posted by the click has run before the caller asserts.
     */
    private static void press(int button) {
        latestDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Cast to the androidx AlertDialog so getButton and getListView are available. The cast fails
     * for any other dialog type, and the call returns null when no dialog has been shown since the
     * last reset.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Marks the agreement as already accepted before starting LoginActivity, so no first-run
     * dialog covers the login form.
     */
    private LoginActivity agreedLogin() {
        PrefHelper.getDefault().saveBoolean("isFirst", true);
        return start(LoginActivity.class, null);
    }

    /**
     * With "isFirst" unset, LoginActivity opens the agreement dialog. Each linked title opens
     * ShowWebviewActivity with that title as its "title" extra.
     */
    @Test
    public void firstRunAgreementIsAskedUntilAgreed() {
        LoginActivity login = start(LoginActivity.class, null);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        clickLink(dialog, "《隐私协议》");
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals(ShowWebviewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("隐私协议", privacy.getStringExtra("title"));
        clickLink(dialog, "《用户协议》");
        assertEquals("用户协议", shadowOf(login).getNextStartedActivity().getStringExtra("title"));

        // On this dialog the negative button is the one that accepts: after it, "isFirst" reads
        // true.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(PrefHelper.getDefault().getBoolean("isFirst", false));
        // Clears the recorded latest dialog, so the null check below can only see a dialog shown
        // by the second launch.
        ShadowDialog.reset();
        start(LoginActivity.class, null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * The neutral button finishes LoginActivity and stores nothing, so "isFirst" stays false and
     * the next launch asks again.
     */
    @Test
    public void refusingTheAgreementClosesTheApp() {
        LoginActivity login = start(LoginActivity.class, null);
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(login.isFinishing());
        assertFalse(PrefHelper.getDefault().getBoolean("isFirst", false));
    }

    @Test
    public void registerThenLogInWithPassword() {
        RegistrationActivity registration = start(RegistrationActivity.class, null);
        type(registration, R.id.register_phone_edit, "13800000011");
        // The button stops being clickable as soon as it is pressed, before any server reply, and
        // the isClickable check right after relies on that.
        click(registration, R.id.register_getcode_btn);
        TextView getCode = registration.findViewById(R.id.register_getcode_btn);
        assertFalse(getCode.isClickable());
        // Polls until the server has issued a "register" code for this number; reading it any
        // earlier would give null.
        waitFor(() -> server.lastCode("13800000011", "register") != null);
        type(registration, R.id.register_code_edit, server.lastCode("13800000011", "register"));
        type(registration, R.id.register_password_edit, "secret1");
        type(registration, R.id.register_confirm_password_edit, "secret1");
        click(registration, R.id.select_role_btn);
        // Picks position 1 of the role list dialog; the label check on the next line pins down
        // which role that position is.
        latestDialog().getListView().performItemClick(null, 1, 1);
        assertEquals("接单人(搬运工)", ((TextView) registration.findViewById(R.id.register_show_role)).getText().toString());
        click(registration, R.id.register_btn);
        waitFor(registration::isFinishing);
        // Moves the looper clock 61 seconds forward so the code countdown runs out. After that the
        // button is clickable again and shows its original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isClickable());
        assertEquals("获取验证码", getCode.getText().toString());

        // A finished registration must start LoginActivity. The login below uses a fresh instance
        // that has the agreement already accepted.
        next(registration, LoginActivity.class);
        LoginActivity login = agreedLogin();
        type(login, R.id.login_phone_edit, "13800000011");
        type(login, R.id.login_password_edit, "secret1");
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        next(login, MainActivity.class);
        // Login leaves exactly one stored user row, and that row's token is the value copied into
        // ConstantUtils.userToken.
        List<UserinfoBean> stored = LitePal.findAll(UserinfoBean.class);
        assertEquals(1, stored.size());
        assertEquals("13800000011", stored.get(0).getMobile());
        assertTrue(ConstantUtils.isLogin);
        // loginIdentity "1" matches the role picked in the list dialog during registration.
        assertEquals("1", ConstantUtils.loginIdentity);
        assertEquals(stored.get(0).getToken(), ConstantUtils.userToken);
    }

    /**
     * The account is created up front with role "0". Switching to SMS mode uses the "verify" code
     * purpose, not "register".
     */
    @Test
    public void logInWithSmsCode() {
        register("13800000012", "0");
        LoginActivity login = agreedLogin();
        click(login, R.id.short_message_login);
        type(login, R.id.login_phone_edit, "13800000012");
        click(login, R.id.login_getcode_btn);
        waitFor(() -> server.lastCode("13800000012", "verify") != null);
        type(login, R.id.login_code_edit, server.lastCode("13800000012", "verify"));
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        assertEquals("0", ConstantUtils.loginIdentity);
        assertEquals(1, LitePal.findAll(UserinfoBean.class).size());
    }

    /**
     * Reset codes use the "resetpwd" purpose. Success is proven only by logging in afterwards with
     * the new password.
     */
    @Test
    public void resetForgottenPasswordThenLogIn() {
        register("13800000013", "1");
        ForgetActivity forget = start(ForgetActivity.class, null);
        type(forget, R.id.forget_phone_edit, "13800000013");
        click(forget, R.id.forget_getcode_btn);
        waitFor(() -> server.lastCode("13800000013", "resetpwd") != null);
        type(forget, R.id.forget_code_edit, server.lastCode("13800000013", "resetpwd"));
        type(forget, R.id.forget_password_edit, "newpass9");
        type(forget, R.id.forget_repassword_edit, "newpass9");
        click(forget, R.id.forget_btn);
        waitFor(forget::isFinishing);

        LoginActivity login = agreedLogin();
        type(login, R.id.login_phone_edit, "13800000013");
        type(login, R.id.login_password_edit, "newpass9");
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        assertTrue(ConstantUtils.isLogin);
    }

    /**
     * Asking for a register code on a number that is already registered shows the "该手机号已注册" toast.
     * The button must then be clickable again with its original label, not left in countdown.
     */
    @Test
    public void refusedCodeRequestGivesTheButtonBack() {
        register("13800000014", "1");
        RegistrationActivity registration = start(RegistrationActivity.class, null);
        type(registration, R.id.register_phone_edit, "13800000014");
        click(registration, R.id.register_getcode_btn);
        waitForToast("该手机号已注册");
        TextView getCode = registration.findViewById(R.id.register_getcode_btn);
        assertTrue(getCode.isClickable());
        assertEquals("获取验证码", getCode.getText().toString());
    }

    /**
     * Role "0" signs in for the FactoryActivity form; permissions are granted before the form
     * opens.
     */
    @Test
    public void shipperCertification() throws Exception {
        signIn("13800000015", "0", false);
        grantPermissions();
        FactoryActivity form = start(FactoryActivity.class, null);
        type(form, R.id.factory_gongsi_name, "顺达货站");
        type(form, R.id.factory_gongsi_phone, "02088880000");
        click(form, R.id.factory_address);
        // Accepting the address picker without changing it fills in "北京市市辖区东城区".
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("北京市市辖区东城区", ((TextView) form.findViewById(R.id.factory_address)).getText().toString());
        type(form, R.id.factory_address_info, "太和镇1号");
        type(form, R.id.username, "张三");
        type(form, R.id.user_idcard, "11010519491231002X");
        // Both ID-card image slots get an upload; AccountRulesTest shows that submit is refused
        // while the portrait slot is empty.
        upload(form, form.findViewById(R.id.factory_portrait));
        upload(form, form.findViewById(R.id.factory_national_emblem));
        click(form, R.id.factory_submit_btn);
        waitFor(form::isFinishing);
        // After submit, three places agree on 1: the server's status for the phone,
        // ConstantUtils.certificationStatus and the stored user row. The row also keeps the
        // company name.
        assertEquals(1, server.status("13800000015"));
        assertEquals(1, ConstantUtils.certificationStatus);
        assertEquals(1, LitePal.findAll(UserinfoBean.class).get(0).getStatus());
        assertEquals("顺达货站", LitePal.findAll(UserinfoBean.class).get(0).getJg_name());

        // Once the server refuses the application, reopening the form shows the earlier answers
        // again. waitFor is needed because the fields fill in after the screen has started.
        server.refuse("13800000015");
        FactoryActivity again = start(FactoryActivity.class, null);
        waitFor(() -> "张三".equals(((TextView) again.findViewById(R.id.username)).getText().toString()));
        assertEquals("太和镇1号", ((TextView) again.findViewById(R.id.factory_address_info)).getText().toString());
    }

    /**
     * Role "1" uses StevedoreActivity; success also stores the entered name as the user's
     * username.
     */
    @Test
    public void loaderCertification() throws Exception {
        signIn("13800000016", "1", false);
        grantPermissions();
        StevedoreActivity form = start(StevedoreActivity.class, null);
        type(form, R.id.stevedore_name, "李四");
        type(form, R.id.stevedore_phone, "13800000016");
        type(form, R.id.stevedore_idcard, "11010519491231002X");
        upload(form, form.findViewById(R.id.stevedore_portrait));
        upload(form, form.findViewById(R.id.stevedore_national_emblem));
        click(form, R.id.stevedore_submit);
        waitFor(form::isFinishing);
        assertEquals(1, server.status("13800000016"));
        assertEquals(1, ConstantUtils.certificationStatus);
        assertEquals("李四", LitePal.findAll(UserinfoBean.class).get(0).getUsername());
    }
}
