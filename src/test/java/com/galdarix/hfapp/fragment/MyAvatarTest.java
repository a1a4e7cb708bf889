package com.galdarix.hfapp.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.HomeScreens;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.oss.MyOSSUtils;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import ossserver.OssServer;

/**
 * Avatar: a photo taken from the My tab's avatar sheet is uploaded to object storage and the
 * server stores it as the user's avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAvatarTest {
    @Rule
    public HomeScreens screens = new HomeScreens();
    private OssServer oss;
    private Path dir;

    @Before
    public void startOss() throws Exception {
        dir = Files.createTempDirectory("oss");
        oss = OssServer.start(0, dir, screens.backend.realtime::stsSecret);
        System.setProperty("hfapp.ossEndpoint", oss.endpoint());
        resetOss();
    }

    @After
    public void stopOss() throws Exception {
        resetOss();
        System.clearProperty("hfapp.ossEndpoint");
        oss.stop();
    }

    /**
     * The OSS client is made once with the endpoint of its time; the picture library keeps the time
     * of its last open for the whole run, while each test's device starts again at 0.
     */
    private static void resetOss() throws ReflectiveOperationException {
        Field instance = MyOSSUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ((AtomicReference<?>) instance.get(null)).set(null);
        Field lastOpen = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastOpen.setAccessible(true);
        lastOpen.setLong(null, 0);
    }

    @Test
    public void photoBecomesTheAvatar() throws Exception {
        // the user lets the app take photos and read their pictures
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO");
        HomeActivity home = screens.open(HomeActivity.class, new Intent());
        HomeScreens.click(home.findViewById(R.id.home_my_ll));
        HomeScreens.click(home.findViewById(R.id.my_head_portrait_iv));
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // (the picture library takes a tap within 0.6 s of the device's start for a double tap)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        HomeScreens.click(((ViewGroup) sheet.getChildAt(0)).getChildAt(0));

        // the camera screen answers with the photo taken
        Path photo = dir.resolve("photo.png");
        Files.write(photo, new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        LocalMedia media = LocalMedia.generateLocalMedia(photo.toString(), "image/png");
        media.setRealPath(photo.toString());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(media);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);

        TestSession.waitUntil(() -> !"".equals(screens.backend.users.getJSONObject(0).getString("avatar")));
        String key = screens.backend.users.getJSONObject(0).getString("avatar");
        assertTrue(key.startsWith("avatar/"));
        assertArrayEquals(Files.readAllBytes(photo), oss.object("hfmpaas", key));
        assertEquals(key, UserDataStore.getInstance().getUserInfo().getAvatar());
    }
}
