package com.galdarix.hfapp.activity.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.services.core.ServiceSettings;
import com.galdarix.hfapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Walking route: from the map picker's current point to the chosen place, the route search
 * answers and the screen shows the walk's length.
 */
@RunWith(RobolectricTestRunner.class)
public class AmapPathActivityTest {

    @Test
    public void showsWalkingDistance() {
        // the map picker gives the search SDK the privacy consent before it opens this screen
        ServiceSettings.updatePrivacyShow(RuntimeEnvironment.getApplication(), true, true);
        ServiceSettings.updatePrivacyAgree(RuntimeEnvironment.getApplication(), true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AmapPathActivity.class);
        intent.putExtra("now_mLat", 39.9087);
        intent.putExtra("now_mLang", 116.3975);
        intent.putExtra("mLat", 39.9887);
        intent.putExtra("mLang", 116.3975);
        intent.putExtra("mSite", "目的地");
        intent.putExtra("mAddr", "北京市东城区");

        AmapPathActivity activity = Robolectric.buildActivity(AmapPathActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("距离我8.9公里", ((TextView) activity.findViewById(R.id.map_path_distance_tv)).getText().toString());
    }
}
