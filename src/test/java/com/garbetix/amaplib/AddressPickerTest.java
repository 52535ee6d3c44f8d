package com.garbetix.amaplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.garbetix.AppTestCase;
import com.garbetix.amaplib.adapter.MyLocationAdapter;
import com.garbetix.amaplib.view.UpdateLocatoinActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class AddressPickerTest extends AppTestCase {

    @Test
    public void pickAListedPlaceAndConfirm() {
        grantPermissions();
        UpdateLocatoinActivity picker = start(UpdateLocatoinActivity.class, null);
        ListView places = picker.findViewById(R.id.lv);
        PoiItem near = new PoiItem("1", new LatLonPoint(23.20, 113.30), "白云国际机场", "机场路1号");
        near.setProvinceName("广东省");
        near.setCityName("广州市");
        near.setAdName("白云区");
        ((MyLocationAdapter) places.getAdapter()).setData(Arrays.asList(near));
        shadowOf(places).populateItems();
        shadowOf(places).performItemClick(0);
        shadowOf(picker).clickMenuItem(R.id.add_to_btn);
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        assertEquals("com.garbetix.selectaddress", sent.get(0).getAction());
        assertEquals("白云区", sent.get(0).getStringExtra("area"));
        assertEquals("机场路1号", sent.get(0).getStringExtra("address"));
        assertTrue(picker.isFinishing());
    }
}
