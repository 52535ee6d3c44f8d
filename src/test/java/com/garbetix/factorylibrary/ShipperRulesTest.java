/*
 * Tests the shipper's validation rules and edge cases. These cover the publish form's checks, the
 * certification gate, order tab filters, paging and reloading of lists, a failing load, a job that
 * cannot be completed before loading, withdrawal input checks, an empty rating and the web page's
 * URL scheme check. The tests borrow press, tap and text from ShipperJobsTest and seed data
 * through the AppTestCase server and API helpers. Each test checks the toast or screen state it
 * reaches, and, where it reads the server, that a refused action changed nothing there.
 */
package com.garbetix.factorylibrary;

import static com.garbetix.factorylibrary.ShipperJobsTest.press;
import static com.garbetix.factorylibrary.ShipperJobsTest.tap;
import static com.garbetix.factorylibrary.ShipperJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garbetix.AppTestCase;
import com.garbetix.baselib.ConstantUtils;
import com.garbetix.factorylibrary.view.BindingAlipayActivity;
import com.garbetix.factorylibrary.view.CashWithdrawalActivity;
import com.garbetix.factorylibrary.view.EvaluateOrderActivity;
import com.garbetix.factorylibrary.view.FactoryEvaluateActivity;
import com.garbetix.factorylibrary.view.HzOrderInfoActivity;
import com.garbetix.factorylibrary.view.MyBillActivity;
import com.garbetix.factorylibrary.view.ShowWebviewActivity;
import com.garbetix.loginlibrary.view.FactoryActivity;
import com.garbetix.packfull.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ShipperRulesTest extends AppTestCase {

    @Test
    public void publishFormChecks() {
        signIn("13600000001", "0", false);
        MainActivity main = start(MainActivity.class, null);
        View form = main.getSupportFragmentManager().getFragments().get(0).getView();
        tap(form, R.id.deliver_goods_btn);
        // On an empty form the address is the first check to fail.
        assertEquals("请选择地址", toast());

        // The commission field rewrites input as it is typed: a leading dot gains a zero, and
        // digits past the second decimal are dropped, so 12.345 becomes 12.34.
        EditText commission = form.findViewById(R.id.factory_payprice);
        commission.setText(".5");
        assertEquals("0.5", commission.getText().toString());
        commission.setText("12.345");
        assertEquals("12.34", commission.getText().toString());

        main.sendBroadcast(new Intent("com.garbetix.selectaddress").setPackage(main.getPackageName())
                .putExtra("province", "广东省").putExtra("city", "广州市").putExtra("area", "白云区").putExtra("address", "1号"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((android.widget.TextView) form.findViewById(R.id.service_start_time)).setText("2027-01-01 08:00");
        ((android.widget.TextView) form.findViewById(R.id.service_end_time)).setText("2027-01-01 18:00");
        for (int id : new int[]{R.id.factory_number, R.id.factory_shop_info, R.id.factory_info}) {
            ((EditText) form.findViewById(id)).setText("2");
        }
        EditText detail = form.findViewById(R.id.detailed_address_edit);
        // A detail of a single space counts as empty; once real text is entered, the missing
        // images are the next error.
        detail.setText(" ");
        tap(form, R.id.deliver_goods_btn);
        assertEquals("请填写详细地址", toast());
        detail.setText("1号");
        tap(form, R.id.deliver_goods_btn);
        assertEquals("请选择图片", toast());
    }

    @Test
    public void certificationGateSendsTheUncertifiedToCertify() throws Exception {
        signIn("13600000002", "0", false);
        grantPermissions();
        MainActivity main = start(MainActivity.class, null);
        View form = main.getSupportFragmentManager().getFragments().get(0).getView();
        main.sendBroadcast(new Intent("com.garbetix.selectaddress").setPackage(main.getPackageName())
                .putExtra("province", "广东省").putExtra("city", "广州市").putExtra("area", "白云区").putExtra("address", "1号"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((android.widget.TextView) form.findViewById(R.id.service_start_time)).setText("2027-01-01 08:00");
        ((android.widget.TextView) form.findViewById(R.id.service_end_time)).setText("2027-01-01 18:00");
        for (int id : new int[]{R.id.factory_number, R.id.factory_payprice, R.id.factory_shop_info, R.id.factory_info}) {
            ((EditText) form.findViewById(id)).setText("2");
        }
        upload(main, form.findViewById(R.id.factory_one_image));
        upload(main, form.findViewById(R.id.factory_two_image));
        // Drains intents already queued by the uploads, so the later assertNull sees only what the
        // dialog starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        // With status 1 the dialog's confirm button starts nothing; with status -1 it opens
        // FactoryActivity.
        ConstantUtils.certificationStatus = 1;
        tap(form, R.id.deliver_goods_btn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(main).getNextStartedActivity());

        ConstantUtils.certificationStatus = -1;
        tap(form, R.id.deliver_goods_btn);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(FactoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orderTabsFilterByStateAndPullRefreshes() throws Exception {
        signIn("13600000003", "0", true);
        // One cancelled order and one open order: tab 3 shows only the cancelled one, tab 2 shows
        // neither, and tab 0 shows both.
        int cancelled = publish("10", "1");
        api().cancel_order(form("order_id", "" + cancelled)).blockingFirst();
        publish("20", "1");
        MainActivity main = start(MainActivity.class, null);
        clickText(main, "订单");
        View orders = main.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView rows = orders.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        com.google.android.material.tabs.TabLayout tabs = orders.findViewById(R.id.tl_tab);
        tabs.getTabAt(3).select();
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("已取消", text(rows.getLayoutManager().findViewByPosition(0), R.id.jiage));
        tabs.getTabAt(2).select();
        waitFor(() -> rows.getAdapter().getItemCount() == 0);

        tabs.getTabAt(0).select();
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // An order created after the list has loaded appears only once the list is pulled to
        // refresh.
        publish("30", "1");
        pullToRefresh(orders.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
    }

    @Test
    public void listsReloadFromTheFirstPageAndPageOnWithoutRepeats() {
        String loader = otherUser("13600000020", "1");
        signIn("13600000021", "0", true);
        // Eleven orders, each paid, taken, loaded, completed and rated 5 by the loader with a
        // numbered comment, give eleven ratings.
        for (int i = 0; i < 11; i++) {
            int order = publish("10", "1");
            server.markPaid(order);
            api(loader).orders(form("order_id", "" + order)).blockingFirst();
            api(loader).wc_order(form("order_id", "" + order)).blockingFirst();
            api().hzwc_order(form("order_id", "" + order)).blockingFirst();
            api(loader).evaluate(form("order_id", "" + order, "type", "1", "num", "5", "content", "好" + i)).blockingFirst();
        }
        FactoryEvaluateActivity ratings = start(FactoryEvaluateActivity.class, null);
        RecyclerView ratingRows = ratings.findViewById(R.id.recycler_view);
        // The first page is the header plus ten ratings; paging adds the eleventh, which carries
        // comment 0, the first one made, so ratings are newest first.
        waitFor(() -> ratingRows.getAdapter().getItemCount() == 11);
        ratingRows.scrollBy(0, 100000);
        waitFor(() -> ratingRows.getAdapter().getItemCount() == 12);
        ratingRows.scrollToPosition(11);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("好0", text(ratingRows.getLayoutManager().findViewByPosition(11), R.id.pj_content));

        // Built with a controller so the test can later take the activity through pause, stop,
        // restart and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The text search for tab labels is limited to the main tab bar.
        clickText(main.findViewById(R.id.main_tabs), "订单");
        RecyclerView rows = main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        rows.scrollBy(0, 100000);
        waitFor(() -> rows.getAdapter().getItemCount() == 11);
        // Leaving the orders tab and returning reloads from the first page, giving ten rows rather
        // than keeping or repeating the second page.
        clickText(main.findViewById(R.id.main_tabs), "首页");
        clickText(main.findViewById(R.id.main_tabs), "订单");
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        // Scrolling back to the top and down again pages to exactly eleven rows, with no repeats
        // from the earlier load.
        rows.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        rows.scrollBy(0, 100000);
        waitFor(() -> rows.getAdapter().getItemCount() == 11);
        // Restarting the activity also reloads the list from the first page.
        controller.pause().stop().restart().resume();
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
    }

    @Test
    public void aFailedBillLoadEndsTheSpinner() throws Exception {
        signIn("13600000022", "0", true);
        MyBillActivity bill = start(MyBillActivity.class, new Intent().putExtra("type", 0));
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout = bill.findViewById(R.id.swipe_refresh_layout);
        // Stopping the test server makes the refresh fail; the failure toast has to come with the
        // spinner turned off.
        server.stop();
        layout.setRefreshing(true);
        pullToRefresh(layout);
        waitForToast("加载失败");
        assertTrue(!layout.isRefreshing());
    }

    @Test
    public void aJobUnderWayIsNotCancelledNorCompletedBeforeLoading() {
        // The loader takes the paid order but never marks it loaded, so it stays at status 2 and
        // shows as not loaded.
        String loader = otherUser("13600000010", "1");
        signIn("13600000004", "0", true);
        int order = publish("100", "1");
        server.markPaid(order);
        api(loader).orders(form("order_id", "" + order)).blockingFirst();
        HzOrderInfoActivity info = start(HzOrderInfoActivity.class, new Intent().putExtra("order_id", "" + order));
        waitFor(() -> info.findViewById(R.id.wanchengdingdan).getVisibility() == View.VISIBLE);
        // While loading is pending, cancel is hidden and complete is shown; completing is refused
        // with a toast, the status stays 2 and the page stays open.
        assertEquals(View.GONE, info.findViewById(R.id.quxiao_order).getVisibility());
        assertEquals("未装车", text(info.getWindow().getDecorView(), R.id.hz_type));
        click(info, R.id.wanchengdingdan);
        waitForToast("还有装卸员未装车");
        assertEquals(2, server.orderStatus(order));
        assertTrue(!info.isFinishing());
    }

    @Test
    public void withdrawalChecks() {
        signIn("13600000005", "0", true);
        CashWithdrawalActivity cash = start(CashWithdrawalActivity.class, new Intent().putExtra("money", "50.00"));
        // The tips line repeats the balance passed in as the money extra.
        assertEquals("可提现余额50.00元", text(cash.getWindow().getDecorView(), R.id.tixian_tips));
        click(cash, R.id.querentixian);
        // An empty amount, zero and a lone dot all give the same prompt; 50.01 is one cent over
        // the 50.00 balance and is refused.
        assertEquals("请输入提现金额", toast());
        ((EditText) cash.findViewById(R.id.tixianjiner)).setText("0");
        ShadowDialog.reset();
        click(cash, R.id.querentixian);
        assertEquals("请输入提现金额", toast());
        ((EditText) cash.findViewById(R.id.tixianjiner)).setText(".");
        click(cash, R.id.querentixian);
        assertEquals("请输入提现金额", toast());
        ((EditText) cash.findViewById(R.id.tixianjiner)).setText("50.01");
        click(cash, R.id.querentixian);
        assertEquals("提现金额不能大于余额", toast());

        // The Alipay page checks the account first and then the name, and sends no withdrawal:
        // lastWithdrawalId stays 0.
        BindingAlipayActivity alipay = start(BindingAlipayActivity.class, new Intent().putExtra("money", "50.00").putExtra("tixianMoney", "20"));
        click(alipay, R.id.tixian_btn);
        assertEquals("支付宝账号不能为空", toast());
        ((EditText) alipay.findViewById(R.id.ali_pay_account)).setText("zhang@example.com");
        click(alipay, R.id.tixian_btn);
        assertEquals("支付宝姓名不能为空", toast());
        assertEquals(0, server.lastWithdrawalId());
    }

    @Test
    public void ratingNeedsAComment() {
        signIn("13600000006", "0", true);
        EvaluateOrderActivity rate = start(EvaluateOrderActivity.class, new Intent().putExtra("order_id", "999"));
        // Submitting without comment text shows the prompt, and the test expects the page to
        // finish afterwards.
        click(rate, R.id.pingjia_btn);
        assertEquals("评论内容不能为空", toast());
        waitFor(rate::isFinishing);
    }

    @Test
    public void agreementPageRefusesOtherSchemes() {
        // A file: URL is refused with a toast, and the page finishes instead of loading it.
        ShowWebviewActivity page = start(ShowWebviewActivity.class, new Intent().putExtra("title", "x").putExtra("url", "file:///etc/passwd"));
        assertEquals("地址异常", toast());
        assertTrue(page.isFinishing());
    }
}
