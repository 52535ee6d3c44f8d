/*
 * Checks the input rules of each account form. Every refused(...) call presses a button and
 * expects the toast for the first rule that is broken, so each test fills fields one at a time in
 * the order the screen checks them. Most tests end by asserting that the server's request count
 * did not change, which shows that rejected forms send nothing. The last test calls
 * IDCard.IDCardValidate directly.
 */
package com.garbetix.loginlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.garbetix.AppTestCase;
import com.garbetix.baselib.IDCard;
import com.garbetix.baselib.PrefHelper;
import com.garbetix.loginlibrary.view.FactoryActivity;
import com.garbetix.loginlibrary.view.ForgetActivity;
import com.garbetix.loginlibrary.view.LoginActivity;
import com.garbetix.loginlibrary.view.RegistrationActivity;
import com.garbetix.loginlibrary.view.StevedoreActivity;

import org.junit.Test;

public class AccountRulesTest extends AppTestCase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Presses the button, then asserts that the toast text equals message.
     */
    private static void refused(Activity activity, int button, String message) {
        click(activity, button);
        assertEquals(message, toast());
    }

    /**
     * In password mode the refusals come in this order: empty phone, seven-digit phone, missing
     * password, then a five-character password. After switching to SMS mode a missing code is
     * refused, and a number starting with 2 is refused when a code is requested.
     */
    @Test
    public void loginChecks() {
        PrefHelper.getDefault().saveBoolean("isFirst", true);
        LoginActivity login = start(LoginActivity.class, null);
        refused(login, R.id.login_btn, "请输入登陆手机号");
        type(login, R.id.login_phone_edit, "1380000");
        refused(login, R.id.login_btn, "手机号不合法");
        type(login, R.id.login_phone_edit, "13800000021");
        refused(login, R.id.login_btn, "请输入密码");
        type(login, R.id.login_password_edit, "12345");
        refused(login, R.id.login_btn, "密码不能低于6位");
        click(login, R.id.short_message_login);
        type(login, R.id.login_phone_edit, "13800000021");
        refused(login, R.id.login_btn, "请输入验证码");
        type(login, R.id.login_phone_edit, "23800000021");
        refused(login, R.id.login_getcode_btn, "手机号码不正确");
        // None of the refused presses reached the server: the request count is still zero.
        assertEquals(0, server.requests());
    }

    @Test
    public void registrationChecks() {
        RegistrationActivity form = start(RegistrationActivity.class, null);
        type(form, R.id.register_phone_edit, "138000");
        refused(form, R.id.register_btn, "手机号码不正确");
        type(form, R.id.register_phone_edit, "13800000022");
        refused(form, R.id.register_btn, "验证码不能为空");
        type(form, R.id.register_code_edit, "123456");
        refused(form, R.id.register_btn, "密码不能为空");
        // " 12345 " is seven characters long yet is refused as shorter than six, so the
        // surrounding spaces do not count toward the length.
        type(form, R.id.register_password_edit, " 12345 ");
        refused(form, R.id.register_btn, "密码不能低于6位");
        type(form, R.id.register_password_edit, "secret1");
        type(form, R.id.register_confirm_password_edit, "secret2");
        refused(form, R.id.register_btn, "密码与确认密码不一致");
        type(form, R.id.register_confirm_password_edit, "secret1");
        // The agreement starts out ticked, because the earlier refusals never named it. Tapping
        // the image unticks it, so the otherwise valid form is now refused for the agreement.
        click(form, R.id.user_agreement_image);
        refused(form, R.id.register_btn, "请勾选注册协议");
        assertEquals(0, server.requests());
    }

    @Test
    public void passwordResetChecks() {
        ForgetActivity form = start(ForgetActivity.class, null);
        // With the phone still empty, asking for a reset code is refused before any other check.
        refused(form, R.id.forget_getcode_btn, "手机号码不正确");
        type(form, R.id.forget_phone_edit, "13800000023");
        refused(form, R.id.forget_btn, "验证码不能为空");
        type(form, R.id.forget_code_edit, "123456");
        type(form, R.id.forget_password_edit, "secret1");
        type(form, R.id.forget_repassword_edit, "secret");
        refused(form, R.id.forget_btn, "密码与确认密码不一致");
        assertEquals(0, server.requests());
    }

    /**
     * Opening the shipper form already sends requests, so the test waits for them and counts only
     * from that point.
     */
    @Test
    public void shipperFormChecks() {
        signIn("13800000024", "0", false);
        FactoryActivity form = start(FactoryActivity.class, null);
        waitFor(() -> server.requests() > 0);
        int sent = server.requests();
        refused(form, R.id.factory_submit_btn, "公司名称不能为空");
        type(form, R.id.factory_gongsi_name, "顺达货站");
        type(form, R.id.factory_gongsi_phone, "02088880000");
        refused(form, R.id.factory_submit_btn, "公司地址不能为空");
        ((android.widget.TextView) form.findViewById(R.id.factory_address)).setText("广东省广州市白云区");
        type(form, R.id.factory_address_info, "太和镇1号");
        type(form, R.id.username, "张三");
        // This number differs from the accepted one below only in its final character, and that
        // alone makes the ID check fail.
        type(form, R.id.user_idcard, "110105194912310021");
        refused(form, R.id.factory_submit_btn, "请填写正确身份证号");
        type(form, R.id.user_idcard, "11010519491231002X");
        refused(form, R.id.factory_submit_btn, "身份证人像面不能为空");
        assertEquals(sent, server.requests());
        // Nothing was submitted, so the server still reports status 0 for this phone.
        assertEquals(0, server.status("13800000024"));
    }

    /**
     * A ten-digit phone and a 17-character ID number are each refused before the image check is
     * reached.
     */
    @Test
    public void loaderFormChecks() {
        signIn("13800000025", "1", false);
        StevedoreActivity form = start(StevedoreActivity.class, null);
        waitFor(() -> server.requests() > 0);
        int sent = server.requests();
        refused(form, R.id.stevedore_submit, "姓名不能为空");
        type(form, R.id.stevedore_name, "李四");
        type(form, R.id.stevedore_phone, "1380000002");
        refused(form, R.id.stevedore_submit, "手机号不合法");
        type(form, R.id.stevedore_phone, "13800000025");
        type(form, R.id.stevedore_idcard, "11010519491231002");
        refused(form, R.id.stevedore_submit, "请填写正确的身份证号码");
        type(form, R.id.stevedore_idcard, "11010519491231002X");
        refused(form, R.id.stevedore_submit, "身份证人像面不能为空");
        assertEquals(sent, server.requests());
    }

    /**
     * Accepted: an 18-character number ending in X or x, and a 15-digit number. Rejected: a wrong
     * final character, changed leading digits, changed date digits and the empty string.
     */
    @Test
    public void residentIdNumbers() {
        assertTrue(IDCard.IDCardValidate("11010519491231002X"));
        assertTrue(IDCard.IDCardValidate("11010519491231002x"));
        assertTrue(IDCard.IDCardValidate("110105491231002"));
        assertFalse(IDCard.IDCardValidate("110105194912310021"));
        assertFalse(IDCard.IDCardValidate("99010519491231002X"));
        assertFalse(IDCard.IDCardValidate("110105194902300026"));
        assertFalse(IDCard.IDCardValidate("110105299912310023"));
        assertFalse(IDCard.IDCardValidate(""));
    }
}
