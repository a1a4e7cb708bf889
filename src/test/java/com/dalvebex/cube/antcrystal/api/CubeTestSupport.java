/*
 * Shared helpers for the cube tests. engine() starts CubeService with a preset resource path and
 * returns its engine. cacheTemplate writes a template file where the loader looks. load turns the
 * asynchronous createCard callback into a blocking call. Call cacheTemplate before load, so the
 * template is already on disk when the card is requested.
 */
package com.dalvebex.cube.antcrystal.api;

import android.app.Application;

import com.alipay.mobile.antcube.CubeService;
import com.dalvebex.cube.antcrystal.template.CrystalTemplateLoader;
import com.dalvebex.cube.platform.context.ContextHolder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Brings the engine up as the app does and loads cards; shared by the cube tests. */
final class CubeTestSupport {

    /**
     * initEngine runs on every call, and the engine comes back from the CubeService singleton
     * instead of being built here.
     */
    static CubeEngine engine() {
        Application app = RuntimeEnvironment.getApplication();
        CubeEngineConfig config = new CubeEngineConfig();
        config.setResourcePath("mp_cube_inner_preset");
        CubeService.instance().initEngine(config, app);
        return CubeService.instance().getEngine();
    }

    /** Puts a template in the loader's cache, as a cloud download leaves it. */
    static void cacheTemplate(String id, String version, byte[] content) throws IOException {
        // the engine keeps the first Application it was started with
        File dir = new File(ContextHolder.getApplicationContext().getFilesDir(), "crystal_templates");
        // Creates the directory on first use; the result is ignored because it may already exist.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, id + "@" + version))) {
            out.write(content);
        }
    }

    static final class Loaded {
        CubeCard card;
        CCardType type;
        CubeCardResultCode code;
    }

    static Loaded load(CubeEngine engine, CubeCardConfig config) throws InterruptedException {
        final Loaded loaded = new Loaded();
        // One count, released by the single onLoaded answer, which may arrive on another thread.
        final CountDownLatch done = new CountDownLatch(1);
        engine.createCard(config, new CCardCallback() {
            @Override
            public void onLoaded(CubeCard card, CCardType type, CubeCardConfig cfg, CubeCardResultCode code) {
                loaded.card = card;
                loaded.type = type;
                loaded.code = code;
                done.countDown();
            }
        });
        // Fails after 10 seconds instead of hanging when the loader never answers.
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("no answer from the template loader");
        }
        // Runs main-thread work posted during loading before the result is handed back.
        ShadowLooper.idleMainLooper();
        return loaded;
    }

    static CubeCardConfig config(String id, String version, int width) {
        CubeCardConfig config = new CubeCardConfig();
        config.setTemplateId(id);
        config.setVersion(version);
        config.setWidth(width);
        return config;
    }

    private CubeTestSupport() {
    }

    /**
     * Reports whether CrystalTemplateLoader.isInit() is true.
     */
    static boolean loaderReady() {
        return CrystalTemplateLoader.isInit();
    }
}
