package com.galdarix.hfapp.activity.home;

import static com.galdarix.hfapp.HomeScreens.click;
import static com.galdarix.hfapp.HomeScreens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.HomeScreens;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.activity.HFOnlineOfficeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Scan on home: the home tab's scan opens the scanner; a code that is no link is shown by
 * Home_ScanDetailsActivity, a link is routed by GotoAppletOrWeb (here an office link to the online
 * office); the scan screen closes, the home screen stays.
 */
@RunWith(RobolectricTestRunner.class)
public class Home_ScanDetailsActivityTest {
    @Rule
    public final HomeScreens screens = new HomeScreens();

    @Test
    public void scannedCodeIsShownOrRouted() {
        HomeActivity home = screens.open(HomeActivity.class, new Intent());

        Activity scanner = scan(home);
        assertTrue(MPScan.onCodeRead("HF-ASSET-0001"));
        assertTrue(scanner.isFinishing());
        Home_ScanDetailsActivity details = screens.open(nextStarted(home));
        assertEquals("HF-ASSET-0001", ((TextView) details.findViewById(R.id.home_scan_details_tv)).getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.home_scan_details_webview).getVisibility());

        scanner = scan(home);
        MPScan.onCodeRead("https://office.example/notice?id=3");
        Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HFOnlineOfficeActivity.class.getName(), routed.getComponent().getClassName());
        assertTrue(scanner.isFinishing());
        assertFalse(home.isFinishing());
    }

    /** Taps the home tab's scan and opens the scan screen it starts. */
    private Activity scan(HomeActivity home) {
        click(home.findViewById(R.id.home_menu_iv));
        return screens.open(nextStarted(home));
    }
}
