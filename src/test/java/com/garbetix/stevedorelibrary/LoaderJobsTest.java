/*
 * Runs the loader-side screens against the test server. Orders are published and marked paid
 * through the API as another user, and the signed-in loader then browses, takes and completes
 * them. Other tests cover the profile, team and withdrawal screens. The helpers read text, click
 * and fetch RecyclerView rows, idling the main looper after each action so UI updates land before
 * the asserts.
 */
package com.garbetix.stevedorelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garbetix.AppTestCase;
import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.bean.UserinfoBean;
import com.garbetix.factorylibrary.view.ConfirmOrderActivity;
import com.garbetix.factorylibrary.view.FactoryEvaluateActivity;
import com.garbetix.factorylibrary.view.FactoryLogisticsActivity;
import com.garbetix.factorylibrary.view.FactoryWalletActivity;
import com.garbetix.factorylibrary.view.ShowWebviewActivity;
import com.garbetix.loginlibrary.view.LoginActivity;
import com.garbetix.packfull.MainActivity;
import com.garbetix.stevedorelibrary.view.AboutActivity;
import com.garbetix.stevedorelibrary.view.AddTeamActivity;
import com.garbetix.stevedorelibrary.view.EstablishTeamActivity;
import com.garbetix.stevedorelibrary.view.MyTeamActivity;
import com.garbetix.stevedorelibrary.view.StevedoreOrderInfoActivity;
import com.garbetix.stevedorelibrary.view.WithdrawListActivity;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class LoaderJobsTest extends AppTestCase {

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the
     * root has no view with this id.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Works on any root view, such as a fragment's view or a list row, and idles the looper so the
     * click's effects are visible to the next line.
     */
    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * RecyclerView only lays out rows near the screen. Scrolling to the position and idling makes
     * findViewByPosition return that row instead of null.
     */
    static View row(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Index follows the order MainActivity added its fragments: 0 is the home tab, 1 is orders and
     * 2 is the profile tab. getView is null until that fragment's view exists.
     */
    private static View tab(MainActivity main, int index) {
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        return tabs.get(index).getView();
    }

    @Test
    public void orderHallByTimeDistanceAndKeywordThenTakeAJob() {
        String shipper = otherUser("13500000001", "0");
        // far and near are published one after the other, and the loop marks every id from far to
        // near as paid. That covers both only because no order is published between them.
        int far = publish(api(shipper), "100", "2", "23.50", "113.60");
        int near = publish(api(shipper), "80", "2", "23.13", "113.27");
        for (int id = far; id <= near; id++) server.markPaid(id);
        // Nine more paid orders make eleven, one more than a first page of ten. That is why the
        // list shows 10 at first and 11 after scrolling to the end.
        for (int i = 0; i < 9; i++) server.markPaid(publish(api(shipper), "60", "1", "24.00", "114.00"));
        signIn("13500000002", "1", true);
        grantPermissions();
        locateAt(23.13, 113.26);
        MainActivity main = start(MainActivity.class, null);
        View hall = tab(main, 0);
        RecyclerView rows = hall.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        // Scrolling far past the end loads the next page.
        rows.scrollBy(0, 100000);
        waitFor(() -> rows.getAdapter().getItemCount() == 11);

        tap(hall, R.id.distance_sort_btn);
        // Distance sort puts the near order first. From 23.13,113.26 to 23.13,113.27 is 0.01° of
        // longitude, about 111.3 km × cos 23.13° ≈ 102.4 km per degree, which gives 1.02 km.
        waitFor(() -> "1.02km".equals(text(row(rows, 0), R.id.juli)));
        // The amount shown is 0.45 of the published price: 80 gives 36.00 here, and 100 gives the
        // 45.00 commission in the next test.
        assertEquals("￥36.00", text(row(rows, 0), R.id.jiage));
        ((EditText) hall.findViewById(R.id.search_content)).setText("纸箱");
        tap(hall, R.id.search_btn);
        // The keyword search reloads the list from its first page, which again holds ten rows.
        waitFor(() -> rows.getAdapter().getItemCount() == 10);

        // Tapping a row opens a confirmation dialog. Accepting it starts the order screen with the
        // "type" extra set to 1, and the test then builds that screen from the captured intent.
        row(rows, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("type", 0));
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, open);
        waitFor(() -> "建议装车人数2人".equals(text(confirm.getWindow().getDecorView(), R.id.orderdetails_user_number)));
        assertEquals("距离1.02km", text(confirm.getWindow().getDecorView(), R.id.hz_dingdantime));
        click(confirm, R.id.confirm_pay_btn);
        waitFor(confirm::isFinishing);
        // Confirming from this screen leaves the near order with status 2 on the server.
        assertEquals(2, server.orderStatus(near));
    }

    @Test
    public void myTakenJobMarkedLoaded() {
        String shipper = otherUser("13500000003", "0");
        int order = publish(api(shipper), "100", "2", "23.13", "113.27");
        server.markPaid(order);
        signIn("13500000004", "1", true);
        // The loader takes the order through the API before MainActivity opens, so the orders tab
        // lists exactly one entry.
        api().orders(form("order_id", "" + order)).blockingFirst();
        grantPermissions();
        locateAt(23.13, 113.26);
        MainActivity main = start(MainActivity.class, null);
        clickText(main, "订单");
        RecyclerView rows = tab(main, 1).findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        row(rows, 0).performClick();
        StevedoreOrderInfoActivity info = next(main, StevedoreOrderInfoActivity.class);
        waitFor(() -> "1.02km".equals(text(info.getWindow().getDecorView(), R.id.juli)));
        assertEquals("佣金为45.00", text(info.getWindow().getDecorView(), R.id.zhuangche_yongjin));
        click(info, R.id.wancheng_btn);
        waitFor(info::isFinishing);
        // Once the loader marks the job done, the shipper's own query reports the order with
        // status 1.
        assertEquals(1, api(shipper).hzorder_info(form("order_id", "" + order)).blockingFirst().getResult().getList().get(0).getStatus());
    }

    @Test
    public void loaderProfileRowsAvatarAndLogout() throws Exception {
        signIn("13500000005", "1", true);
        // A credit of "66" shows on the profile as "66.00".
        server.credit("13500000005", "66");
        grantPermissions();
        MainActivity main = start(MainActivity.class, null);
        clickText(main.findViewById(R.id.main_tabs), "我的");
        View my = tab(main, 2);
        waitFor(() -> "66.00".equals(text(my, R.id.my_show_money_text)));
        // The service number shows up later than the rest of the profile. Tapping it starts an
        // intent whose data is a tel: URI with that number.
        waitFor(() -> text(my, R.id.my_server_btn).endsWith("400-800-1234"));
        assertEquals("张三05", text(my, R.id.my_username));
        assertEquals("已认证", text(my, R.id.my_certification));
        tap(my, R.id.my_server_btn);
        assertEquals("tel:400-800-1234", shadowOf(main).getNextStartedActivity().getDataString());

        // Each profile row is paired by index with the activity it must start, so both arrays must
        // keep the same length and order.
        int[] rows = {R.id.my_team_view, R.id.contact_list_btn, R.id.guanyuwomen, R.id.my_evaluate, R.id.my_show_money_btn};
        Class<?>[] screens = {MyTeamActivity.class, FactoryLogisticsActivity.class, AboutActivity.class,
                FactoryEvaluateActivity.class, FactoryWalletActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(my, rows[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // A certified profile refuses edits with a toast instead of opening a form.
        tap(my, R.id.modify_data);
        assertEquals("已认证不可修改资料", toast());

        upload(main, my.findViewById(R.id.my_head_view));
        // The avatar upload finishes in the background; the stored avatar URL then points under
        // the server's uploads/ path.
        waitFor(() -> LitePal.findAll(UserinfoBean.class).get(0).getAvatar().startsWith(server.url() + "uploads/"));

        // Logout clears the stored user rows, sets loginIdentity to "3", starts LoginActivity and
        // finishes MainActivity.
        tap(my, R.id.my_quit_login);
        assertTrue(LitePal.findAll(UserinfoBean.class).isEmpty());
        assertEquals("3", ConstantUtils.loginIdentity);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /**
     * For an uncertified shipper the profile shows the phone as the name and hides the wallet row.
     * The bill opens with "type" 0, and the edit row opens FactoryActivity.
     */
    @Test
    public void shipperProfileShowsBillNotWallet() {
        signIn("13500000006", "0", false);
        MainActivity main = start(MainActivity.class, null);
        clickText(main.findViewById(R.id.main_tabs), "我的");
        View my = tab(main, 2);
        assertEquals("13500000006", text(my, R.id.my_username));
        assertEquals("未认证", text(my, R.id.my_certification));
        assertEquals(View.GONE, my.findViewById(R.id.my_show_money_btn).getVisibility());
        tap(my, R.id.my_bill_view);
        Intent bill = shadowOf(main).getNextStartedActivity();
        assertEquals(0, bill.getIntExtra("type", -1));
        tap(my, R.id.modify_data);
        assertEquals("com.garbetix.loginlibrary.view.FactoryActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void createATeamAddAndRemoveAMember() {
        // account creates a second loader without signing in, so that number can later be added as
        // a team member.
        account("13500000007", "1", false);
        signIn("13500000008", "1", true);
        MyTeamActivity team = start(MyTeamActivity.class, null);
        // Waits until the no-team layout is showing, which means the first load has finished
        // before the create button is pressed.
        waitFor(() -> team.findViewById(R.id.nulllayout_layout).getVisibility() == View.VISIBLE);
        click(team, R.id.establish_team_btn);
        EstablishTeamActivity establish = next(team, EstablishTeamActivity.class);
        ((EditText) establish.findViewById(R.id.team_name)).setText("飞虎队");
        click(establish, R.id.establish_team);
        waitFor(establish::isFinishing);

        MyTeamActivity mine = start(MyTeamActivity.class, null);
        waitFor(() -> "飞虎队".equals(text(mine.getWindow().getDecorView(), R.id.team_names)));
        clickText(mine, "添加队员");
        AddTeamActivity add = next(mine, AddTeamActivity.class);
        ((EditText) add.findViewById(R.id.team_phone)).setText("13500000007");
        click(add, R.id.submit_team_btn);
        waitFor(add::isFinishing);

        MyTeamActivity withMember = start(MyTeamActivity.class, null);
        LinearLayout members = withMember.findViewById(R.id.show_team_layout);
        // Two children means the captain plus the new member, so the member is at index 1. After
        // deletion only the captain row remains, with its is_captain marker visible.
        waitFor(() -> members.getChildCount() == 2);
        View member = members.getChildAt(1);
        assertEquals("13500000007", text(member, R.id.team_member_phone));
        tap(member, R.id.delete_btn);
        waitFor(() -> members.getChildCount() == 1);
        assertEquals(View.VISIBLE, members.getChildAt(0).findViewById(R.id.is_captain).getVisibility());
    }

    @Test
    public void withdrawalRecordsPagedWithTheirReview() {
        signIn("13500000009", "1", true);
        server.credit("13500000009", "100");
        // Eleven withdrawals of 1 are made against a balance of 100.
        for (int i = 0; i < 11; i++) api().getWithdraw(form("type", "2", "price", "1", "zfb", "z@example.com", "zfbname", "张三")).blockingFirst();
        // Rejecting the newest withdrawal puts it at the top as "已驳回" and returns its 1 to the
        // balance: 100 − 11 + 1 = 90.00.
        server.settleWithdrawal(server.lastWithdrawalId(), false);
        WithdrawListActivity records = start(WithdrawListActivity.class, null);
        RecyclerView rows = records.findViewById(R.id.recycler_view);
        // Eleven records arrive as a page of ten, and the eleventh loads after scrolling to the
        // end.
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        assertEquals("已驳回", text(row(rows, 0), R.id.zhichu_yuer));
        assertEquals("待审核", text(row(rows, 1), R.id.zhichu_yuer));
        assertEquals("提现到支付宝", text(row(rows, 1), R.id.zhichu_biaoti));
        rows.scrollBy(0, 100000);
        waitFor(() -> rows.getAdapter().getItemCount() == 11);
        assertEquals("90.00", server.balance("13500000009"));
    }

    /**
     * Each About row starts ShowWebviewActivity with the matching title, and the rows and titles
     * are paired by index.
     */
    @Test
    public void aboutRowsOpenTheirAgreements() {
        AboutActivity about = start(AboutActivity.class, null);
        int[] rows = {R.id.zhucexieyi, R.id.jiedanxieyi, R.id.yinsixieyi, R.id.fadanxieyi, R.id.yonghuxiyi};
        String[] titles = {"注册协议", "接单协议", "隐私协议", "发单协议", "用户协议"};
        for (int i = 0; i < rows.length; i++) {
            click(about, rows[i]);
            Intent page = shadowOf(about).getNextStartedActivity();
            assertEquals(ShowWebviewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(titles[i], page.getStringExtra("title"));
        }
    }
}
