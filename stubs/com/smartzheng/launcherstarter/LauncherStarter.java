// Stand-in for LauncherStarter (com.smartzheng.launcherstarter, JitPack only, not on Maven Central): a start-up
// task dispatcher. init keeps the context; createInstance gives a dispatcher; addTask queues; start runs
// the queued tasks one after the other on the calling thread, in the order they were added.
package com.smartzheng.launcherstarter;

import android.content.Context;

import com.smartzheng.launcherstarter.task.Task;

import java.util.ArrayList;
import java.util.List;

public class LauncherStarter {
    private static Context sContext;
    private final List<Task> tasks = new ArrayList<>();

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static LauncherStarter createInstance() {
        return new LauncherStarter();
    }

    public LauncherStarter addTask(Task task) {
        tasks.add(task);
        return this;
    }

    public void start() {
        List<Task> queued = new ArrayList<>(tasks);
        tasks.clear();
        for (Task task : queued) {
            task.run();
        }
    }
}
