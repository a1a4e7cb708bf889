/*
 * Drives the function-settings screen into the online-office settings screen, picks a recording
 * time in its dialog and saves it. It then checks that a fresh upload helper on a new page
 * configures the picture selector with that limit. The saved setting is the only state carried
 * from the first half of the test to the second, so the halves must run in this order. The private
 * find walks a dialog's view tree to reach the picker and its confirm button.
 */
package com.galdarix.hfapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galdarix.hfapp.HomeScreens;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.hfweb.HFUploadFileToWebViewImpl;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The online-office recording time picked in the function settings and saved is the limit the
 * online-office page's video upload records with.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineOfficeSettingTest {
    @Rule
    public HomeScreens screens = new HomeScreens();

    @Test
    public void savedRecordTimeIsUsedByTheUpload() {
        HFFunctionSettingActivity functions = screens.open(HFFunctionSettingActivity.class, new Intent());
        HomeScreens.click(functions.findViewById(R.id.ll_goto_onlineoffice_set));
        HFOnlineOfficeSettingActivity settings = screens.open(HomeScreens.nextStarted(functions));

        HomeScreens.click(settings.findViewById(R.id.hf_online_video_time));
        // The time picker is a dialog, not part of the activity, so its views are searched from
        // the latest dialog's decor view.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Index 3 is the entry that the assertion below expects to read as 60 minutes.
        find(picker, NumberPicker.class, null).setValue(3);
        HomeScreens.click(find(picker, TextView.class, "确定"));
        assertEquals("60分钟", ((TextView) settings.findViewById(R.id.tv_video_record_time)).getText().toString());
        // Tapping the title's right button saves and closes the screen, and the finishing check
        // confirms that this path ran.
        HomeScreens.click(settings.findViewById(R.id.commonality_title_right_ll));
        assertTrue(settings.isFinishing());

        HFFunctionSettingActivity page = screens.open(HFFunctionSettingActivity.class, new Intent());
        // A new page and upload helper read the saved time afresh; the callback does nothing
        // because no file is ever chosen.
        new HFUploadFileToWebViewImpl(page, uris -> { }, null, null).useVideo();
        SelectorConfig camera = SelectorProviders.getInstance().getSelectorConfig();
        // 60 minutes becomes 60 × 60 = 3600 seconds in the selector config.
        assertEquals(60 * 60, camera.recordVideoMaxSecond);
    }

    /** The first view of the type (with the text, when given) in the tree. */
    private static <V extends View> V find(View view, Class<V> type, String text) {
        // The search is depth-first in child order, so the first match in layout order wins.
        // Because the text check casts to TextView, a text is only usable with TextView types.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing matches, so a caller's chained call would throw.
        return null;
    }
}
