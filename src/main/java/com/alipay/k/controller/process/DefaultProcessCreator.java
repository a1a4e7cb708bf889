/*
 * Supplies the built-in step for each process type: one LocalProcess, RemoteProcess,
 * OfflineProcess or LaunchProcess for the matching type constant, and an empty list for any other
 * type. A new LinkedList is returned on each call because the controller appends delegate steps to
 * it and removes steps from its front.
 */
package com.alipay.k.controller.process;

import com.alipay.k.controller.MinpProcess;
import com.alipay.k.controller.MinpProcessCreator;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.LinkedList;
import java.util.List;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k", BundleName = "android-phone-wallet-k")
public final class DefaultProcessCreator implements MinpProcessCreator {
    @Override
    public final List<MinpProcess> create(int type) {
        List<MinpProcess> list = new LinkedList<>();
        switch (type) {
            case MinpProcess.TYPE_LOCAL:
                list.add(new LocalProcess());
                break;
            case MinpProcess.TYPE_REMOTE:
                list.add(new RemoteProcess());
                break;
            case MinpProcess.TYPE_OFFLINE:
                list.add(new OfflineProcess());
                break;
            case MinpProcess.TYPE_LAUNCH:
                list.add(new LaunchProcess());
        }
        return list;
    }
}
