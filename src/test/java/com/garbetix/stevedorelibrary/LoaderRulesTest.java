/*
 * Robolectric tests of the loader-side rules. They check that an uncertified loader is sent to
 * certification and that the locator yields either one fix or an error. They check that list pages
 * stop their spinners and show a toast when no fix or no server answer comes, and that a failed
 * page is requested again. They also check that the job page drops its location listeners when
 * destroyed and that the team forms check their input. Each test sets up accounts, permissions and
 * a fake fix through inherited helpers before starting the activity under test. Clicks are
 * followed by idling the main looper, so posted dialogs, toasts and activity starts exist before
 * they are asserted.
 */
package com.garbetix.stevedorelibrary;

import static com.garbetix.stevedorelibrary.LoaderJobsTest.row;
import static com.garbetix.stevedorelibrary.LoaderJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garbetix.AppTestCase;
import com.amap.api.location.AMapLocation;
import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.LocationListener;
import com.garbetix.baselib.TrajectoryLocation;
import com.garbetix.packfull.MainActivity;
import com.garbetix.stevedorelibrary.view.AddTeamActivity;
import com.garbetix.stevedorelibrary.view.EstablishTeamActivity;
import com.garbetix.stevedorelibrary.view.StevedoreOrderInfoActivity;
import com.garbetix.stevedorelibrary.view.WithdrawListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoaderRulesTest extends AppTestCase {

    @Test
    public void uncertifiedLoaderIsSentToCertify() {
        String shipper = otherUser("13400000001", "0");
        // One paid order from another account, placed 0.01 degrees east of the fix set below, so
        // the hall is expected to hold exactly one row.
        server.markPaid(publish(api(shipper), "100", "1", "23.13", "113.27"));
        signIn("13400000002", "1", false);
        grantPermissions();
        locateAt(23.13, 113.26);
        MainActivity main = start(MainActivity.class, null);
        View hall = main.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView rows = hall.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // Tapping the row is expected to raise a dialog whose positive button reads "去认证" and
        // starts the login library's StevedoreActivity.
        row(rows, 0).performClick();
        // Idling runs the work posted by the click, so getLatestDialog sees the new dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog gate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("去认证", gate.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.garbetix.loginlibrary.view.StevedoreActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The shared static status is changed directly; with it at 1, the profile tab (fragment
        // index 2) must answer modify_data with the in-review toast.
        ConstantUtils.certificationStatus = 1;
        clickText(main.findViewById(R.id.main_tabs), "我的");
        tap(main.getSupportFragmentManager().getFragments().get(2).getView(), R.id.modify_data);
        assertEquals("认证中不可修改资料", toast());
    }

    @Test
    public void locationIsOneFixOrAnError() {
        // A one-element array is used because the anonymous listener can only capture effectively
        // final locals, yet it must still store its answer.
        String[] result = new String[1];
        LocationListener listener = new LocationListener() {
            @Override
            public void locationSuccess(AMapLocation location) {
                result[0] = location.getLatitude() + "," + location.getLongitude();
            }

            @Override
            public void locationError() {
                result[0] = "error";
            }
        };
        // Built before grantPermissions, so this locator has no permission and must call
        // locationError.
        TrajectoryLocation withoutPermission = new TrajectoryLocation(app(), true);
        withoutPermission.LocationSyntony(listener);
        withoutPermission.startLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error", result[0]);

        grantPermissions();
        locateAt(23.13, 113.26);
        // A fresh locator built after granting and setting the fix; the listener overwrites
        // result, and 23.13 + "," + 113.26 gives "23.13,113.26".
        TrajectoryLocation located = new TrajectoryLocation(app(), true);
        located.LocationSyntony(listener);
        located.startLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("23.13,113.26", result[0]);
    }

    @Test
    public void listsWithoutAFixEndTheirSpinner() throws Exception {
        // There is no locateAt call here, so the lists load without any fix.
        signIn("13400000010", "1", true);
        grantPermissions();
        MainActivity main = start(MainActivity.class, null);
        SwipeRefreshLayout hall = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.swipe_refresh_layout);
        SwipeRefreshLayout orders = main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.swipe_refresh_layout);
        // Sixteen seconds of looper time let the start-up loads and any timed waits run out before
        // the pulls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        // Turning the spinner on by hand first means the later assertFalse proves that the page
        // turned it off.
        hall.setRefreshing(true);
        pullToRefresh(hall);
        orders.setRefreshing(true);
        pullToRefresh(orders);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("加载失败", toast());
        assertFalse(hall.isRefreshing());
        assertFalse(orders.isRefreshing());
    }

    @Test
    public void aPageThatFailsToLoadIsAskedForAgain() throws Exception {
        String shipper = otherUser("13400000011", "0");
        // Ten paid orders, so the first page fills with ten rows and scrolling past them asks for
        // a next page.
        for (int i = 0; i < 10; i++) server.markPaid(publish(api(shipper), "60", "1", "23.13", "113.27"));
        signIn("13400000012", "1", true);
        grantPermissions();
        locateAt(23.13, 113.26);
        MainActivity main = start(MainActivity.class, null);
        RecyclerView rows = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        // With the server stopped, the next-page request fails and must show the "加载失败" toast.
        server.stop();
        rows.scrollBy(0, 100000);
        waitForToast("加载失败");
        // Clearing the toasts makes the second wait need a new toast, which shows that the page is
        // asked for again after scrolling back to the top and down.
        ShadowToast.reset();
        rows.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        rows.scrollBy(0, 100000);
        waitForToast("加载失败");

        // The withdraw records list must also clear its spinner when the server cannot answer.
        WithdrawListActivity records = start(WithdrawListActivity.class, null);
        SwipeRefreshLayout pull = records.findViewById(R.id.swipe_refresh_layout);
        pull.setRefreshing(true);
        pullToRefresh(pull);
        waitFor(() -> !pull.isRefreshing());
    }

    @Test
    public void jobPageStopsLocatingWhenLeftAndShowsANetworkError() {
        signIn("13400000013", "1", true);
        grantPermissions();
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // An enabled GPS provider lets the job page register for updates; after the full lifecycle
        // through destroy, no listener may remain.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildActivity(StevedoreOrderInfoActivity.class, new Intent().putExtra("order_id", "1")).setup().pause().stop().destroy();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());

        // Stopping the server before the second start makes the page's loading fail, which is
        // expected to show the "网络异常" toast.
        server.stop();
        locateAt(23.13, 113.26);
        start(StevedoreOrderInfoActivity.class, new Intent().putExtra("order_id", "1"));
        waitForToast("网络异常");
    }

    @Test
    public void teamChecks() {
        // This number is entered below as the member to add and is expected to be refused as not a
        // loader.
        account("13400000004", "0", false);
        signIn("13400000005", "1", true);
        EstablishTeamActivity establish = start(EstablishTeamActivity.class, null);
        ((EditText) establish.findViewById(R.id.team_name)).setText("  ");
        click(establish, R.id.establish_team);
        assertEquals("请输入队名", toast());

        AddTeamActivity add = start(AddTeamActivity.class, new Intent().putExtra("id", "1"));
        ((EditText) add.findViewById(R.id.team_phone)).setText("1340000000");
        click(add, R.id.submit_team_btn);
        assertEquals("请填写真确的手机号", toast());

        api().establish_team(form("name", "飞虎队")).blockingFirst();
        // The id comes from the team just created through the API and is passed as a string extra,
        // like the earlier "1".
        AddTeamActivity toTeam = start(AddTeamActivity.class, new Intent().putExtra("id", "" + api().getteam().blockingFirst().getResult().getId()));
        ((EditText) toTeam.findViewById(R.id.team_phone)).setText("13400000004");
        click(toTeam, R.id.submit_team_btn);
        waitForToast("该手机号不是装卸员");
    }
}
