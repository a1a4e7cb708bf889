/*
 * Tests how a launch started by K.startApp runs extra steps that a delegate supplies. Most tests
 * call KTestSupport.setUp and preset, install a KDefaultDelegate subclass whose MinpProcessCreator
 * returns MinpProcess steps for each launch type, then start the app and wait for the started
 * activity or for recorded events. The delegate is static state, so tearDown restores
 * KDelegate.DEFAULT after every test. The last test skips startApp and drives a MinpController
 * directly.
 */
package com.alipay.k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.k.activity.KMinpActivity;
import com.alipay.k.controller.ContextHost;
import com.alipay.k.controller.MinpController;
import com.alipay.k.controller.MinpProcess;
import com.alipay.k.controller.MinpProcessCreator;
import com.alipay.k.controller.MinpProcessException;
import com.alipay.k.controller.UiController;
import com.alipay.k.interceptor.MinpProcessInterceptor;
import com.alipay.k.persistent.model.KAppModel;
import com.alipay.k.ui.KPageArgs;
import com.alipay.kapp.wrapper.AriverAdaptor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A delegate's process creator and a registered process interceptor take part in a launch; a process
 * that finishes later, a missing delegate and an app without app info do not stop it; a process
 * that throws opens the error screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KExtensionTest {

    @After
    public void tearDown() {
        // K.setDelegate is static; without this reset a delegate from one test would still shape
        // the launch in the next.
        K.setDelegate(KDelegate.DEFAULT);
    }

    @Test
    public void delegateProcessesAndInterceptorsRunInTheLaunch() throws Exception {
        Application app = KTestSupport.setUp();
        KTestSupport.preset("2021000000000005", "1.0.0", "pages/index/index");
        // Steps and interceptors may run on K's own threads, so the list is synchronized.
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        K.interceptor().register(new MinpProcessInterceptor<MinpProcess, ContextHost>() {
            @Override
            public boolean doBefore(MinpProcess process, ContextHost host) {
                // Records each step's type with the app id it ran for, e.g.
                // before0:2021000000000005 for a type 0 step; the test expects the delegate's
                // steps to run afterwards, so returning false does not stop them.
                seen.add("before" + process.getType() + ":" + host.getContext().appId);
                return false;
            }

            // Nothing is recorded after a step; only the before calls matter to the order check.
            @Override
            public void doAfter(MinpProcess process, ContextHost host) {
            }
        });
        K.setDelegate(new KDefaultDelegate() {
            @Override
            public MinpProcessCreator getProcessCreator() {
                // Called once per launch type; each call adds one step that records extra plus its
                // type and then calls finish, which lets the launch move on.
                return new MinpProcessCreator() {
                    @Override
                    public List<MinpProcess> create(final int type) {
                        List<MinpProcess> list = new ArrayList<>();
                        list.add(new MinpProcess<MinpController>() {
                            @Override
                            public int getType() {
                                return type;
                            }

                            @Override
                            public void execute(MinpController host) {
                                seen.add("extra" + type);
                                // Hands control back to the launch; the next stage's interceptors
                                // are expected only after this call.
                                host.finish();
                            }
                        });
                        return list;
                    }
                };
            }
        });

        K.startApp(app, "2021000000000005", null, null);

        assertNotNull(KTestSupport.nextStartedActivity(app));
        // Waits up to 400 × 20 ms, 8 s, for the type 3 step, since later stages still run after
        // the activity has started.
        for (int i = 0; i < 400 && !seen.contains("extra3"); i++) {
            Thread.sleep(20);
        }
        assertTrue(seen.toString(), seen.contains("before0:2021000000000005"));
        // Order check: with seen as [before0, extra0, before1, …], indexOf(extra0) is 1 and 1 + 1
        // equals indexOf(before1), so the delegate's step ends one stage before the next stage's
        // interceptor runs.
        assertEquals(seen.toString(), seen.indexOf("extra0") + 1, seen.indexOf("before1:2021000000000005"));
        assertTrue(seen.toString(), seen.contains("extra3"));
    }

    @Test
    public void processFinishingLaterLetsTheLaunchGoOn() throws Exception {
        Application app = KTestSupport.setUp();
        KTestSupport.preset("2021000000000011", "1.0.0", "pages/index/index");
        K.setDelegate(new KDefaultDelegate() {
            @Override
            public MinpProcessCreator getProcessCreator() {
                return new MinpProcessCreator() {
                    @Override
                    public List<MinpProcess> create(final int type) {
                        List<MinpProcess> list = new ArrayList<>();
                        // Only the TYPE_LOCAL stage gets the extra step; other types get an empty
                        // list.
                        if (type == MinpProcess.TYPE_LOCAL) {
                            list.add(new MinpProcess<MinpController>() {
                                @Override
                                public int getType() {
                                    return type;
                                }

                                @Override
                                public void execute(final MinpController host) {
                                    // finish is called from another thread after execute has
                                    // returned, so the launch has to wait for that call rather
                                    // than for execute to return.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            host.finish();
                                        }
                                    }).start();
                                }
                            });
                        }
                        return list;
                    }
                };
            }
        });

        K.startApp(app, "2021000000000011", null, null);

        // Passes only if the launch went on past the late finish and started the activity within
        // nextStartedActivity's wait.
        assertNotNull(KTestSupport.nextStartedActivity(app));
    }

    @Test
    public void processThrowingOpensTheErrorScreen() throws Exception {
        Application app = KTestSupport.setUp();
        KTestSupport.preset("2021000000000014", "1.0.0", "pages/index/index");
        K.setDelegate(new KDefaultDelegate() {
            @Override
            public MinpProcessCreator getProcessCreator() {
                return new MinpProcessCreator() {
                    @Override
                    public List<MinpProcess> create(final int type) {
                        List<MinpProcess> list = new ArrayList<>();
                        list.add(new MinpProcess<MinpController>() {
                            @Override
                            public int getType() {
                                return type;
                            }

                            @Override
                            public void execute(MinpController host) {
                                // The step throws instead of finishing; the launch is expected to
                                // turn the exception into an error screen start.
                                throw new MinpProcessException("broken step");
                            }
                        });
                        return list;
                    }
                };
            }
        });

        K.startApp(app, "2021000000000014", null, null);

        Intent intent = KTestSupport.nextStartedActivity(app);
        assertNotNull(intent);
        // The intent carries only a long key; CodecacheUtil maps it back to the KPageArgs stored
        // for this start, where the test expects flags 3 and the exception's message as type.
        KPageArgs args = (KPageArgs) CodecacheUtil.get(intent.getLongExtra(KConst.INTENT_UI_START_CMD, -1));
        assertEquals(3, args.flags);
        assertEquals("broken step", args.type);
    }

    @Test
    public void appLaunchesWithoutDelegate() throws Exception {
        Application app = KTestSupport.setUp();
        KTestSupport.preset("2021000000000012", "1.0.0", "pages/index/index");
        // Null rather than DEFAULT: the launch must cope with no delegate at all.
        K.setDelegate(null);

        K.startApp(app, "2021000000000012", null, null);

        Intent intent = KTestSupport.nextStartedActivity(app);
        assertNotNull(intent);
        // the page and its title bar come up without a delegate too
        Robolectric.buildActivity(KMinpActivity.class, intent).setup();
        // startedAppWithPage polls until the app has an active page, so the URL is read only once
        // the page exists.
        assertEquals("pages/index/index", KTestSupport.startedAppWithPage(intent).getActivePage().getUrl());
    }

    @Test
    public void appWithoutAppInfoTakesItsLaunchPage() {
        Application app = KTestSupport.setUp();
        // Built without startApp, so onAppInfoLoaded can be called at once with a model that holds
        // nothing but extend info.
        MinpController controller = new MinpController(app, "2021000000000013", new Bundle(), new Bundle(), new UiController(), false);
        KAppModel model = AriverAdaptor.createAppModel();
        // Only launchParams.page is set; the test expects it to become the session's page
        // parameter.
        model.extendInfos = JSONObject.parseObject("{\"launchParams\":{\"page\":\"pages/a/a\"}}");

        controller.onAppInfoLoaded(model);

        assertEquals("pages/a/a", controller.session.params.getString("page"));
    }
}
