/*
 * Drives the address picker screen under Robolectric and checks the broadcast it sends when the
 * user confirms a place. One test fills the list adapter by hand and clicks a row. The other feeds
 * search results straight into the activity's POI callback, in the way the search service would,
 * to show that a keyword hit survives the camera settling on it. Both flows end with the confirm
 * menu item, and the assertions read the first broadcast recorded by the application shadow.
 */
package com.garbetix.amaplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.garbetix.AppTestCase;
import com.garbetix.amaplib.adapter.MyLocationAdapter;
import com.garbetix.amaplib.view.UpdateLocatoinActivity;

import org.junit.Test;

import java.util.ArrayList;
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
        // populateItems makes the ListView build row views from the adapter data, so
        // performItemClick has a row at index 0 to select.
        shadowOf(places).populateItems();
        shadowOf(places).performItemClick(0);
        shadowOf(picker).clickMenuItem(R.id.add_to_btn);
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // The picked place's district goes out as the area extra and its street text as the
        // address extra; the province and city set above are not checked here.
        assertEquals("com.garbetix.selectaddress", sent.get(0).getAction());
        assertEquals("白云区", sent.get(0).getStringExtra("area"));
        assertEquals("机场路1号", sent.get(0).getStringExtra("address"));
        assertTrue(picker.isFinishing());
    }

    /** The keyword's hit stays chosen when the camera settles on it: only a drag looks nearby again. */
    @Test
    public void keywordSearchKeepsItsHit() {
        grantPermissions();
        UpdateLocatoinActivity picker = start(UpdateLocatoinActivity.class, null);
        PoiItem near = new PoiItem("1", new LatLonPoint(23.20, 113.30), "白云国际机场", "机场路1号");
        PoiItem tower = new PoiItem("2", new LatLonPoint(23.11, 113.32), "广州塔", "阅江西路222号");
        // The first result plays the part of the nearby search that answers when the map opens;
        // the second, delivered after the search button, is the keyword result.
        picker.onPoiSearched(found(near), 1000);
        ((EditText) picker.findViewById(R.id.search_content)).setText("广州塔");
        picker.findViewById(R.id.search_btn).performClick();
        picker.onPoiSearched(found(tower), 1000);
        // The camera settles on the tower's own coordinates, yet the list stays visible and the
        // confirmed address is still the tower's, so settling does not replace the keyword hit
        // with a nearby result.
        picker.onCameraChangeFinish(new CameraPosition(new LatLng(23.11, 113.32), 17, 0, 0));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.lv).getVisibility());
        shadowOf(picker).clickMenuItem(R.id.add_to_btn);
        assertEquals("阅江西路222号", shadowOf(app()).getBroadcastIntents().get(0).getStringExtra("address"));
    }

    /**
     * Wraps one item in a single-page result, page 1 of 1, built from a query whose keyword and
     * city are both empty.
     */
    private static PoiResult found(PoiItem item) {
        return PoiResult.createPagedResult(new PoiSearch.Query("", ""), null, null, null, 1, 1,
                new ArrayList<>(Arrays.asList(item)));
    }
}
