package com.galdarix.hfapp.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.galdarix.hfapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * X1 map picker: the map centres on the device's position, and confirming hands that point back to
 * the caller and closes the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class AmapActivityTest {

    @After
    public void tearDown() {
        AmapActivity.setSetNotarizeLocationClickListener(null);
    }

    @Test
    public void confirmReturnsTheCurrentPoint() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        here.setTime(System.currentTimeMillis());
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        double[] picked = new double[2];
        AmapActivity.setSetNotarizeLocationClickListener((lng, lat, title, map) -> {
            picked[0] = lng;
            picked[1] = lat;
        });

        AmapActivity activity = Robolectric.buildActivity(AmapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.map_notarize_location_tv).performClick();

        assertEquals(116.3975, picked[0], 1e-9);
        assertEquals(39.9087, picked[1], 1e-9);
        assertTrue(activity.isFinishing());
    }
}
