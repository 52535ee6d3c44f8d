package com.garbetix.stevedorelibrary;

import static com.garbetix.stevedorelibrary.LoaderJobsTest.row;
import static com.garbetix.stevedorelibrary.LoaderJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garbetix.AppTestCase;
import com.amap.api.location.AMapLocation;
import com.garbetix.baselib.ConstantUtils;
import com.garbetix.baselib.LocationListener;
import com.garbetix.baselib.TrajectoryLocation;
import com.garbetix.packfull.MainActivity;
import com.garbetix.stevedorelibrary.view.AddTeamActivity;
import com.garbetix.stevedorelibrary.view.EstablishTeamActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoaderRulesTest extends AppTestCase {

    @Test
    public void uncertifiedLoaderIsSentToCertify() {
        String shipper = otherUser("13400000001", "0");
        server.markPaid(publish(api(shipper), "100", "1", "23.13", "113.27"));
        signIn("13400000002", "1", false);
        grantPermissions();
        locateAt(23.13, 113.26);
        MainActivity main = start(MainActivity.class, null);
        View hall = main.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView rows = hall.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        row(rows, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog gate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("去认证", gate.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.garbetix.loginlibrary.view.StevedoreActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ConstantUtils.certificationStatus = 1;
        clickText(main.findViewById(R.id.main_tabs), "我的");
        tap(main.getSupportFragmentManager().getFragments().get(2).getView(), R.id.modify_data);
        assertEquals("认证中不可修改资料", toast());
    }

    @Test
    public void locationIsOneFixOrAnError() {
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
        TrajectoryLocation withoutPermission = new TrajectoryLocation(app(), true);
        withoutPermission.LocationSyntony(listener);
        withoutPermission.startLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error", result[0]);

        grantPermissions();
        locateAt(23.13, 113.26);
        TrajectoryLocation located = new TrajectoryLocation(app(), true);
        located.LocationSyntony(listener);
        located.startLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("23.13,113.26", result[0]);
    }

    @Test
    public void teamChecks() {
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
        AddTeamActivity toTeam = start(AddTeamActivity.class, new Intent().putExtra("id", "" + api().getteam().blockingFirst().getResult().getId()));
        ((EditText) toTeam.findViewById(R.id.team_phone)).setText("13400000004");
        click(toTeam, R.id.submit_team_btn);
        waitForToast("该手机号不是装卸员");
    }
}
