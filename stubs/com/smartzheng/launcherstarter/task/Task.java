// Stand-in for LauncherStarter's Task (com.smartzheng.launcherstarter, JitPack only, not on Maven Central):
// one unit of start-up work; LauncherStarter calls run().
package com.smartzheng.launcherstarter.task;

public abstract class Task implements Runnable {
    @Override
    public abstract void run();
}
