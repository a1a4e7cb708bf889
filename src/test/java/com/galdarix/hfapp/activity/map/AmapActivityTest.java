/*
 * Tests the map picker and its search screen with a faked device position and a static listener
 * that receives the picked point. The first test grants the location permissions, sets a last
 * known GPS fix and registers the listener. It opens AmapActivity, then opens the search screen
 * from the started intent and hands the search result back with receiveResult, as the system
 * would. Confirming must then call the listener and close the picker. The second test only checks
 * that a pull-down refresh on an empty search comes back to rest.
 */
package com.galdarix.hfapp.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.TestSession;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Map picker: the map centres on the device's position and names the place there; the search
 * screen finds a place by keyword, picking it brings it onto the map with its distance, and
 * confirming hands the picked point back to the caller and closes the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class AmapActivityTest {

    @After
    public void tearDown() {
        // The listener is static; without clearing it, it would keep this test's arrays and fire
        // in later tests.
        AmapActivity.setSetNotarizeLocationClickListener(null);
    }

    @Test
    public void searchedPointIsReturnedToCaller() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted so the picker's location request is permitted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The provider must be enabled and hold a last known fix for the picker to have a position
        // to centre on.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.908722);
        here.setLongitude(116.397499);
        here.setTime(System.currentTimeMillis());
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Arrays let the lambda write results, since it can only capture effectively final locals.
        double[] picked = new double[2];
        String[] pickedTitle = new String[1];
        // The listener takes longitude first, then latitude, which is the order the assertions
        // below check.
        AmapActivity.setSetNotarizeLocationClickListener((lng, lat, title, map) -> {
            picked[0] = lng;
            picked[1] = lat;
            pickedTitle[0] = title;
        });

        AmapActivity activity = Robolectric.buildActivity(AmapActivity.class).setup().get();
        // Runs what the picker posted while finding the position and naming the place.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("天安门", ((TextView) activity.findViewById(R.id.map_now_location_tv)).getText().toString());

        // the search bar opens the search screen, which finds the place typed in and returns the one picked
        activity.findViewById(R.id.map_rl1).performClick();
        // Uses the request kept for a result, so receiveResult below can match this same intent.
        Intent searchIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        AmapSearchActivity search = Robolectric.buildActivity(AmapSearchActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.map_et)).setText("故宫");
        // Runs the search the typed text set off before the list is counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = search.findViewById(R.id.map_rv);
        // The keyword must give exactly one result row.
        assertEquals(1, list.getAdapter().getItemCount());
        // Picks row 0 directly rather than tapping a laid-out view.
        search.clickPoiItem(0);
        // The search screen sets result code 100, and the same code is passed to receiveResult.
        assertEquals(100, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("北京市-北京市-东城区-景山前街4号", result.getStringExtra("mAddr"));
        // Delivers the result to the picker's onActivityResult; it must carry the same intent as
        // the request.
        shadowOf(activity).receiveResult(searchIntent, 100, result);

        assertEquals("故宫博物院", ((TextView) activity.findViewById(R.id.map_now_location_tv)).getText().toString());
        // The distance is measured from the faked fix to the picked point.
        assertEquals("距离我848米", ((TextView) activity.findViewById(R.id.map_distance_tv)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.map_path_tv).getVisibility());
        activity.findViewById(R.id.map_notarize_location_tv).performClick();

        // The tolerance of 1e-9 degrees means the coordinates must come back essentially
        // unchanged.
        assertEquals(116.397155, picked[0], 1e-9);
        assertEquals(39.916345, picked[1], 1e-9);
        assertEquals("故宫博物院", pickedTitle[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullDownWithNothingTypedEnds() {
        // An empty intent and no typed text give the refresh nothing to search for.
        AmapSearchActivity search = Robolectric.buildActivity(AmapSearchActivity.class, new Intent()).setup().get();
        SmartRefreshLayout smart = search.findViewById(R.id.map_smart);
        smart.autoRefresh();
        // The state must return to None, so a refresh that never ends makes waitUntil keep
        // waiting.
        TestSession.waitUntil(() -> smart.getState() == RefreshState.None);
    }
}
