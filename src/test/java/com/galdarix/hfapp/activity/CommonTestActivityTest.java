/*
 * Drives CommonTestActivity under Robolectric with location permissions granted and a GPS
 * last-known position set. A first click on the map button starts nothing until the permission
 * check runs; then the zoom switch is turned off and the map picker opens with the switch states
 * as extras. Pressing confirm in the picker writes the picked place to the test screen through
 * static listeners on AmapActivity, and the location button then reads the device position
 * directly. tearDown clears those static listeners so they do not keep this test's activity for
 * later tests.
 */
package com.galdarix.hfapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.activity.map.AmapActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * CommonTestActivity: the map test is blocked until the location permission was checked; then
 * it opens the map picker with the switch states, shows the place confirmed there, and reads the
 * device's position directly.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonTestActivityTest {

    /**
     * The picker reports back through static listeners set by the test activity; clearing them
     * stops a finished activity from being called or kept alive.
     */
    @After
    public void tearDown() {
        AmapActivity.setSetNotarizeLocationClickListener(null);
        AmapActivity.setLocationInfoListener(null);
    }

    @Test
    public void mapPickerResultAndDeviceLocationAreShown() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // GPS is enabled with a last-known fix at latitude 39.905211, longitude 116.401303, which
        // both the picker and the direct location read show.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.905211);
        here.setLongitude(116.401303);
        here.setTime(System.currentTimeMillis());
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        CommonTestActivity test = Robolectric.buildActivity(CommonTestActivity.class).setup().get();
        test.findViewById(R.id.skipSignPage).performClick();
        // Before the permission check has run, the map button starts nothing.
        assertEquals(null, shadowOf(test).getNextStartedActivity());

        test.findViewById(R.id.checkGetPermission).performClick();
        assertEquals("当前是否获取到定位权限:是", ((TextView) test.findViewById(R.id.getPermissionInfo)).getText().toString());
        // Toggles zoom off; the picker intent then carries zoomEnabled false while scrollEnabled
        // stays true.
        test.findViewById(R.id.zoomSwitch).performClick();
        test.findViewById(R.id.skipSignPage).performClick();
        Intent map = shadowOf(test).getNextStartedActivity();
        assertEquals(AmapActivity.class.getName(), map.getComponent().getClassName());
        assertFalse(map.getBooleanExtra("zoomEnabled", true));
        assertTrue(map.getBooleanExtra("scrollEnabled", false));

        // The picker is built from the captured intent so it receives the same switch extras.
        AmapActivity picker = Robolectric.buildActivity(AmapActivity.class, map).setup().get();
        // Runs work the picker posted to the main looper, so a place is available before confirm
        // is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.map_notarize_location_tv).performClick();
        TextView signInfo = test.findViewById(R.id.signInfo);
        // The text lists longitude first, then latitude, then the place name taken from the
        // picker.
        assertEquals("经度:116.401303,纬度:39.905211,打卡地址:中国国家博物馆", signInfo.getText().toString());

        test.findViewById(R.id.locationPage).performClick();
        assertEquals("获取位置-经纬度：116.401303 39.905211", signInfo.getText().toString());
    }
}
