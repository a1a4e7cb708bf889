package com.alipay.k.controller.process;

import com.alipay.k.controller.MinpProcess;
import com.alipay.k.controller.MinpProcessCreator;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.LinkedList;
import java.util.List;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k", BundleName = "android-phone-wallet-k")
public final class DefaultProcessCreator implements MinpProcessCreator {
    @Override
    public final List<MinpProcess> create(int position) {
        List<MinpProcess> list = new LinkedList<>();
        switch (position) {
            case 0:
                list.add(new LocalProcess());
                break;
            case 1:
                list.add(new RemoteProcess());
                break;
            case 2:
                list.add(new OfflineProcess());
                break;
            case 3:
                list.add(new LaunchProcess());
        }
        return list;
    }
}
