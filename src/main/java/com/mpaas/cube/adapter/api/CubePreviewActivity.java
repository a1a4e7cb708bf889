/*
 * Shows preview cards in a full-screen activity that is fed from a static queue. postCard adds a
 * card, and the worker thread created by start takes the cards one at a time. Whenever no live
 * instance exists, the worker launches this activity and waits on a latch until onCreate has run.
 * Each card then goes to renderCard, which replaces the previous view and card on the UI thread.
 * The static instance field links the worker to the current activity, and stop interrupts the
 * worker so its loop ends.
 */
package com.mpaas.cube.adapter.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.alipay.mobile.antcube.CubeService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.dalvebex.cube.antcrystal.api.CCardState;
import com.dalvebex.cube.antcrystal.api.CubeCard;
import com.dalvebex.cube.antcrystal.api.CubeView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

public class CubePreviewActivity extends FragmentActivity {

    /**
     * Set in onCreate and cleared in onDestroy; volatile so the worker thread sees a value written
     * on the UI thread.
     */
    public static volatile CubePreviewActivity instance = null;

    private static BlockingQueue<CubeCard> queue = new LinkedBlockingQueue<>();

    /**
     * Created by the worker just before it launches the activity and counted down in onCreate, so
     * the worker resumes only once root exists.
     */
    private static CountDownLatch countDownLatch;

    protected CubeView cubeView;
    protected CubeCard lastCard;
    protected RelativeLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        root = new RelativeLayout(this);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cubeView != null) {
            cubeView.destroy();
            cubeView = null;
        }
        if (lastCard != null) {
            lastCard.recycle();
            lastCard = null;
        }
        // Clears the shared reference only if no newer instance has replaced it, so a late destroy
        // of an old activity does not hide the new one.
        if (instance == this) {
            instance = null;
        }
    }

    public void renderCard(final CubeCard card) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Destroy the old view and recycle the old card before building the new ones, so
                // at most one view and one card are held at a time.
                if (cubeView != null) {
                    cubeView.destroy();
                    root.removeAllViews();
                }
                if (lastCard != null) {
                    lastCard.recycle();
                }
                cubeView = CubeService.instance().getEngine().createView(CubePreviewActivity.this);
                root.addView(cubeView);
                lastCard = card;
                card.renderView(cubeView);
                card.notifyState(CCardState.CCardStateAppear);
            }
        });
    }

    private static Thread messageThread;

    public static void start() {
        messageThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        CubeCard card;
                        card = queue.take();
                        CubePreviewActivity shown = instance;
                        if (shown == null || shown.isFinishing()) {
                            countDownLatch = new CountDownLatch(1);
                            Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
                            Intent intent = new Intent(context, CubePreviewActivity.class);
                            // NEW_TASK is needed because the launch uses the application context
                            // rather than an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            countDownLatch.await();
                        }

                        CubePreviewActivity current = instance;
                        if (current != null) {
                            current.renderCard(card);
                        }
                    } catch (InterruptedException e) {
                        // take and await clear the interrupt flag when they throw, so it is set
                        // again here to let the loop condition end the thread.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        });
        messageThread.start();
    }

    public void stop() {
        if (messageThread != null) {
            messageThread.interrupt();
            messageThread = null;
        }
    }

    public static void postCard(CubeCard card) {
        queue.add(card);
    }

}
