/*
 * End-to-end tests of the shipper's side: publishing a loading job, paying for it, following it
 * through the order list and detail page, rating, the logistics directory, the wallet,
 * withdrawals, the payment callback screen and the agreement page. Each test signs in a user and
 * seeds orders and balances through the test server and API helpers from AppTestCase. It then
 * drives real activities and checks on-screen text together with server state. The static helpers
 * press, text, tap and list wrap dialog clicks, text reads and view lookups. press and tap idle
 * the main looper after clicking so that posted work runs before the next assertion.
 * ShipperRulesTest imports these same helpers.
 */
package com.garbetix.factorylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garbetix.AppTestCase;
import com.garbetix.baselib.ConstantUtils;
import com.garbetix.factorylibrary.view.BindingAlipayActivity;
import com.garbetix.factorylibrary.view.CashWithdrawalActivity;
import com.garbetix.factorylibrary.view.ConfirmOrderActivity;
import com.garbetix.factorylibrary.view.EvaluateOrderActivity;
import com.garbetix.factorylibrary.view.FactoryEvaluateActivity;
import com.garbetix.factorylibrary.view.FactoryLogisticsActivity;
import com.garbetix.factorylibrary.view.FactoryWalletActivity;
import com.garbetix.factorylibrary.view.HzOrderInfoActivity;
import com.garbetix.factorylibrary.view.MyBillActivity;
import com.garbetix.factorylibrary.view.PayTypeActivity;
import com.garbetix.factorylibrary.view.ShowWebviewActivity;
import com.garbetix.packfull.EmpowerActivity;
import com.garbetix.packfull.MainActivity;
import com.garbetix.packfull.wxapi.WXEntryActivity;
import com.garbetix.packfull.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class ShipperJobsTest extends AppTestCase {

    /**
     * Clicks a button of the most recent dialog, chosen by a DialogInterface constant such as
     * BUTTON_POSITIVE; the cast fails unless that dialog is an androidx AlertDialog.
     */
    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Takes a root view rather than an activity, so it also reaches views inside fragments and
     * list rows, then idles the looper so the click's posted work completes.
     */
    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every list screen used in these tests holds its rows in a view with the recycler_view id.
     */
    static RecyclerView list(android.app.Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    @Test
    public void publishLoadingJob() throws Exception {
        signIn("13700000001", "0", true);
        grantPermissions();
        MainActivity main = start(MainActivity.class, null);
        // Fragment 0 of the main activity is the publish form on the first tab.
        View form = main.getSupportFragmentManager().getFragments().get(0).getView();
        tap(form, R.id.service_start_time);
        // Accepting the picker's default fills the start time as four-digit year, month, day, hour
        // and minute, which the regex checks.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(text(form, R.id.service_start_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        tap(form, R.id.service_end_time);
        press(DialogInterface.BUTTON_POSITIVE);
        // Steps to the next truck choice; the capacity label then reads 8 t / 39 m³, and the
        // confirm page later shows this choice as 6.8 m.
        tap(form, R.id.to_right_btn);
        assertEquals("载重体积  8吨/39方", text(form, R.id.card_volume));
        tap(form, R.id.factory_flat);
        tap(form, R.id.factory_half_loading);
        tap(form, R.id.factory_factory);
        // Sends the same broadcast action the address picker emits, so the form receives an
        // address without opening the map; the form shows province, city and area joined with no
        // separators.
        main.sendBroadcast(new Intent("com.garbetix.selectaddress").setPackage(main.getPackageName())
                .putExtra("province", "广东省").putExtra("city", "广州市").putExtra("area", "白云区")
                .putExtra("address", "太和镇1号").putExtra("latitude", 23.2).putExtra("longitude", 113.3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广东省广州市白云区", text(form, R.id.show_address));
        ((EditText) form.findViewById(R.id.detailed_address_edit)).setText("太和镇物流大道88号A栋3号门");
        ((EditText) form.findViewById(R.id.factory_number)).setText("3");
        ((EditText) form.findViewById(R.id.factory_payprice)).setText("300");
        ((EditText) form.findViewById(R.id.factory_shop_info)).setText("日用百货");
        ((EditText) form.findViewById(R.id.factory_info)).setText("纸箱200件");
        // Both image slots are filled here, because ShipperRulesTest shows publishing is refused
        // with an image prompt when they are empty.
        upload(main, form.findViewById(R.id.factory_one_image));
        upload(main, form.findViewById(R.id.factory_two_image));
        tap(form, R.id.deliver_goods_btn);
        // Confirming the publish dialog leads to the confirm-order page.
        press(DialogInterface.BUTTON_POSITIVE);

        ConfirmOrderActivity confirm = next(main, ConfirmOrderActivity.class);
        View page = confirm.getWindow().getDecorView();
        assertEquals("6.8米/平板/半装车", text(page, R.id.orderdetails_cardtype));
        // The confirm page appends the typed detail text to the region, not the picker's address
        // extra.
        assertEquals("广东省广州市白云区太和镇物流大道88号A栋3号门", text(page, R.id.orderdetails_address));
        assertEquals("佣金为300", text(page, R.id.orderdetails_commission));
        click(confirm, R.id.confirm_pay_btn);
        // The confirm page finishes once the pay button has done its work, and the payment page
        // follows.
        waitFor(confirm::isFinishing);
        PayTypeActivity pay = next(confirm, PayTypeActivity.class);
        // The 300 commission is shown with a currency sign and two decimals.
        assertEquals("￥300.00", text(pay.getWindow().getDecorView(), R.id.order_money));
        // Across these tests the server statuses read 0 after publishing, 1 after paying, 2 once a
        // loader has taken a paid job, 3 when completed and 4 when cancelled; the API call
        // afterwards checks that the detail address was stored with the order.
        assertEquals(0, server.orderStatus(server.lastOrderId()));
        assertEquals("太和镇物流大道88号A栋3号门", api().hzorder_info(form("order_id", "" + server.lastOrderId()))
                .blockingFirst().getResult().getAddress_info());
    }

    @Test
    public void payFromWalletClearsThePublishForm() {
        signIn("13700000002", "0", true);
        int order = publish("120", "2");
        server.credit("13700000002", "200");
        MainActivity main = start(MainActivity.class, null);
        View form = main.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) form.findViewById(R.id.factory_number)).setText("2");
        // The payment page takes the order id, the amount due and the displayed balance as extras.
        PayTypeActivity pay = start(PayTypeActivity.class, new Intent().putExtra("orderid", "" + order)
                .putExtra("payprice", "120.00").putExtra("money", "200.00"));
        // The first option pays from the balance: 200.00 minus 120.00 leaves 80.00, and the order
        // moves to status 1.
        click(pay, R.id.btn1);
        click(pay, R.id.to_pay_btn);
        waitFor(pay::isFinishing);
        assertEquals(1, server.orderStatus(order));
        assertEquals("80.00", server.balance("13700000002"));
        // A successful payment also clears the publish form still held by MainActivity.
        assertEquals("", text(form, R.id.factory_number));
    }

    @Test
    public void paymentsThatCannotBeMade() {
        signIn("13700000003", "0", true);
        int order = publish("120", "2");
        PayTypeActivity pay = start(PayTypeActivity.class, new Intent().putExtra("orderid", "" + order)
                .putExtra("payprice", "120.00").putExtra("money", "0.00"));
        // Paying with no option selected is refused with a toast.
        click(pay, R.id.to_pay_btn);
        assertEquals("请选择支付方式", toast());
        // With a 0.00 balance the first option reports too little money; the second and third
        // options fail with their own toasts, and the order stays at status 0 throughout.
        click(pay, R.id.btn1);
        click(pay, R.id.to_pay_btn);
        waitForToast("余额不足");
        click(pay, R.id.btn2);
        click(pay, R.id.to_pay_btn);
        waitForToast("支付异常");
        click(pay, R.id.btn3);
        click(pay, R.id.to_pay_btn);
        waitForToast("支付失败");
        assertEquals(0, server.orderStatus(order));
    }

    @Test
    public void myOrdersPagesAndCompletesAJobUnderWay() {
        String loader = otherUser("13700000010", "1");
        signIn("13700000004", "0", true);
        // Eleven orders are one more than a page of ten; only the first is paid, then taken and
        // loaded by the loader.
        int first = publish("100", "1");
        for (int i = 0; i < 10; i++) publish("50", "2");
        server.markPaid(first);
        api(loader).orders(form("order_id", "" + first)).blockingFirst();
        api(loader).wc_order(form("order_id", "" + first)).blockingFirst();

        MainActivity main = start(MainActivity.class, null);
        clickText(main, "订单");
        RecyclerView rows = main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler_view);
        // The first page holds ten rows; scrolling far past the end loads the second page with the
        // remaining row.
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        rows.scrollBy(0, 100000);
        waitFor(() -> rows.getAdapter().getItemCount() == 11);
        rows.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        // The first-published order sits at index 10, so the list is newest first, and its state
        // label shows it awaiting completion.
        View row = rows.getLayoutManager().findViewByPosition(10);
        assertEquals("待完成", text(row, R.id.jiage));
        row.performClick();

        HzOrderInfoActivity info = next(main, HzOrderInfoActivity.class);
        View page = info.getWindow().getDecorView();
        // Waits until the participant area holds the loader's single entry before reading the rest
        // of the page.
        waitFor(() -> ((android.widget.LinearLayout) info.findViewById(R.id.canyuren_content)).getChildCount() == 1);
        assertEquals("已装车", text(page, R.id.hz_type));
        assertEquals("实际佣金金额：￥100.00", text(page, R.id.yongjin_money));
        // The contact button dials the loader through a tel: intent.
        tap(page, R.id.hz_lianxi_btn);
        assertEquals("tel:13700000010", shadowOf(info).getNextStartedActivity().getDataString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.wanchengdingdan).getVisibility());
        // Completing sets status 3, and the loader's balance ends at 90.00 out of the 100
        // commission.
        click(info, R.id.wanchengdingdan);
        waitFor(info::isFinishing);
        assertEquals(3, server.orderStatus(first));
        assertEquals("90.00", server.balance("13700000010"));
    }

    @Test
    public void cancelAPaidJobRefundsIt() {
        signIn("13700000005", "0", true);
        server.credit("13700000005", "100");
        int order = publish("100", "1");
        // Pays through the API with payment type 3 instead of through the payment screen.
        api().payOrder(form("order_id", "" + order, "money", "100", "types", "3")).blockingFirst();
        HzOrderInfoActivity info = start(HzOrderInfoActivity.class, new Intent().putExtra("order_id", "" + order));
        // Waiting also for the commission text, besides the cancel button, makes sure the order
        // details are on screen before the click.
        waitFor(() -> info.findViewById(R.id.quxiao_order).getVisibility() == View.VISIBLE
                && !"".equals(text(info.getWindow().getDecorView(), R.id.yongjin_money)));
        click(info, R.id.quxiao_order);
        waitFor(info::isFinishing);
        // Cancelling the paid order sets status 4 and leaves the balance at the credited 100.00.
        assertEquals(4, server.orderStatus(order));
        assertEquals("100.00", server.balance("13700000005"));
    }

    @Test
    public void rateTheLoadersAndSeeMyRatings() {
        String loader = otherUser("13700000011", "1");
        signIn("13700000006", "0", true);
        int order = publish("100", "1");
        server.markPaid(order);
        api(loader).orders(form("order_id", "" + order)).blockingFirst();
        api(loader).wc_order(form("order_id", "" + order)).blockingFirst();
        // The shipper completes the job after the loader has taken and loaded it; the loader then
        // rates the shipper 4 with a comment.
        api().hzwc_order(form("order_id", "" + order)).blockingFirst();
        api(loader).evaluate(form("order_id", "" + order, "type", "1", "num", "4", "content", "货主很好")).blockingFirst();

        // The rating page first loads the loader's name into its header.
        EvaluateOrderActivity rate = start(EvaluateOrderActivity.class, new Intent().putExtra("order_id", "" + order));
        waitFor(() -> "张三11".equals(text(rate.getWindow().getDecorView(), R.id.pingfen_top_name)));
        // Selects the fourth score image before typing the comment.
        click(rate, R.id.pingfen_image4);
        ((EditText) rate.findViewById(R.id.pingjia_content)).setText("装卸很快");
        click(rate, R.id.pingjia_btn);
        waitFor(rate::isFinishing);

        // My ratings lists the ratings this shipper received, as a header row at position 0 plus
        // one row per rating, so a single rating gives two items. The header shows score 4 and a
        // count of 1, and the comment is the loader's rather than the shipper's own.
        FactoryEvaluateActivity mine = start(FactoryEvaluateActivity.class, null);
        waitFor(() -> list(mine).getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        View header = list(mine).getLayoutManager().findViewByPosition(0);
        assertEquals("4", text(header, R.id.zong_pingfen));
        assertEquals("共1条评价", text(header, R.id.pingji_numeber));
        assertEquals("货主很好", text(list(mine).getLayoutManager().findViewByPosition(1), R.id.pj_content));
    }

    @Test
    public void logisticsDirectory() {
        signIn("13700000007", "0", true);
        FactoryLogisticsActivity directory = start(FactoryLogisticsActivity.class, null);
        // The directory starts with four entries; tapping the first narrows the list to three, and
        // tapping the new first entry leaves the tips text unchanged.
        waitFor(() -> list(directory).getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        list(directory).getLayoutManager().findViewByPosition(0).performClick();
        waitFor(() -> list(directory).getAdapter().getItemCount() == 3);
        String tips = text(directory.getWindow().getDecorView(), R.id.search_tips_text);
        list(directory).getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(tips, text(directory.getWindow().getDecorView(), R.id.search_tips_text));
        ((EditText) directory.findViewById(R.id.search_content)).setText("上海");
        click(directory, R.id.search_btn);
        waitFor(() -> list(directory).getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        View entry = list(directory).getLayoutManager().findViewByPosition(0);
        assertEquals("上海宝山货运站", text(entry, R.id.username));
        tap(entry, R.id.call_phone);
        assertEquals("tel:13800138004", shadowOf(directory).getNextStartedActivity().getDataString());
    }

    @Test
    public void walletRecordsAndBill() {
        signIn("13700000008", "0", true);
        // The credit of 100 is recorded; the order of 30 is published but not paid.
        server.credit("13700000008", "100");
        publish("30", "1");
        FactoryWalletActivity wallet = start(FactoryWalletActivity.class, null);
        waitFor(() -> "￥100.00".equals(text(wallet.getWindow().getDecorView(), R.id.zhanghuyue)));
        // The records page lists the single credit as +100; the bill page opened with type 0 lists
        // one entry titled as placing an order.
        clickText(wallet, "余额记录");
        MyBillActivity records = next(wallet, MyBillActivity.class);
        waitFor(() -> list(records).getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+100", text(list(records).getLayoutManager().findViewByPosition(0), R.id.woshijuage));

        MyBillActivity bill = start(MyBillActivity.class, new Intent().putExtra("type", 0));
        waitFor(() -> list(bill).getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下订单", text(list(bill).getLayoutManager().findViewByPosition(0), R.id.woshibiaoti));
    }

    @Test
    public void withdrawToAlipay() {
        signIn("13700000009", "0", true);
        server.credit("13700000009", "100");
        // Withdrawing 60 of 100.00 through the Alipay binding page leaves 40.00.
        CashWithdrawalActivity cash = start(CashWithdrawalActivity.class, new Intent().putExtra("money", "100.00"));
        click(cash, R.id.ali_pay_view);
        ((EditText) cash.findViewById(R.id.tixianjiner)).setText("60");
        click(cash, R.id.querentixian);
        BindingAlipayActivity alipay = next(cash, BindingAlipayActivity.class);
        ((EditText) alipay.findViewById(R.id.ali_pay_account)).setText("zhang@example.com");
        ((EditText) alipay.findViewById(R.id.ali_pay_name)).setText("张三");
        click(alipay, R.id.tixian_btn);
        waitFor(alipay::isFinishing);
        assertEquals("40.00", server.balance("13700000009"));
    }

    @Test
    public void withdrawToWeChatAfterBindingIt() {
        signIn("13700000012", "0", true);
        server.credit("13700000012", "100");
        CashWithdrawalActivity cash = start(CashWithdrawalActivity.class, new Intent().putExtra("money", "100.00"));
        ((EditText) cash.findViewById(R.id.tixianjiner)).setText("30");
        click(cash, R.id.querentixian);
        // With no WeChat app present, the authorisation page shows a toast asking for it and
        // finishes at once.
        EmpowerActivity empower = next(cash, EmpowerActivity.class);
        assertEquals("请先安装微信", toast());
        assertTrue(empower.isFinishing());

        // Delivers a successful auth response (errCode 0) to the WeChat entry screen; its code is
        // stored as the user's wx_open, and the same withdraw button then pays out 30, leaving
        // 70.00.
        WXEntryActivity entry = start(WXEntryActivity.class, null);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "auth-code";
        entry.onResp(resp);
        waitFor(entry::isFinishing);
        assertEquals("auth-code", ConstantUtils.mUserinfoBean.getWx_open());

        click(cash, R.id.querentixian);
        waitFor(cash::isFinishing);
        assertEquals("70.00", server.balance("13700000012"));
    }

    @Test
    public void weChatPayResult() {
        // A cancel (-2) and a failure (-1) each only show a toast and send no broadcast; success
        // (0) shows a toast, broadcasts com.garbetix.pay and finishes. The -1 and 0 codes each go
        // to a new instance.
        WXPayEntryActivity entry = start(WXPayEntryActivity.class, null);
        PayResp resp = new PayResp();
        resp.errCode = -2;
        entry.onResp(resp);
        assertEquals("已取消支付", toast());
        resp.errCode = -1;
        start(WXPayEntryActivity.class, null).onResp(resp);
        assertEquals("支付失败", toast());
        assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
        resp.errCode = 0;
        WXPayEntryActivity paid = start(WXPayEntryActivity.class, null);
        paid.onResp(resp);
        assertEquals("支付成功", toast());
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        assertEquals("com.garbetix.pay", sent.get(0).getAction());
        assertTrue(paid.isFinishing());
    }

    @Test
    public void agreementPage() {
        // The page takes its action bar title and the URL it loads from the intent extras.
        ShowWebviewActivity page = start(ShowWebviewActivity.class, new Intent().putExtra("title", "发单协议")
                .putExtra("url", "http://app.example/index/index/fd"));
        assertEquals("发单协议", page.getSupportActionBar().getTitle().toString());
        assertEquals("http://app.example/index/index/fd", shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
