package com.galdarix.hfapp.ability.appmanager;

import com.galdarix.hfapp.Frame.Application10;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ApplicationMangerAbility {
    private AppVersionInterface versionInterface;
    public ApplicationMangerAbility(AppVersionInterface versionInterface){
        this.versionInterface = versionInterface;
    }
    /**
     * 全量更新记录文件中 已安装的版本号，通过核对是否变化
     */
    public boolean checkAppVersion(Set<String> savedVersions, String nowVersion) {
        // Returns true when the version must be recorded. That happens on a first install or when
        // no record matches the current version.
        boolean isOldVersion = true;
        List<String> records = new ArrayList<>(savedVersions);
        // After reversing, index 0 holds the element the set iterated last. The set has no order,
        // so that element is only reported as the previous version on an update.
        Collections.reverse(records);
        if (records.size() == 0) {
            isOldVersion = true;
            versionInterface.newInstallApp();
        } else {
            String lastRecord = records.get(0);
            // Comparison ignores case; nowVersion must not be null.
            boolean recorded = false;
            for (String record : records) {
                if (nowVersion.equalsIgnoreCase(record)) {
                    recorded = true;
                    break;
                }
            }
            if (recorded) {
                isOldVersion = false;
                versionInterface.normalDeal();
            } else {
                isOldVersion = true;
                versionInterface.oldVersionUpdate(lastRecord);
            }
        }
        return isOldVersion;
    }

    public void saveAppVersion(){
        // The current version is fixed here. It is added to the stored set only when
        // checkAppVersion reports a new install or a change.
        String version = "1.4.1";
        Set<String> records = SharedPrefrenceUtils.getStringSet(Application10.getAppContext(),"appVersion", new LinkedHashSet<>());
        boolean isOldVersion = checkAppVersion(records, version);
        if(isOldVersion){
            records.add(version);
            SharedPrefrenceUtils.saveStringSet(Application10.getAppContext(),"appVersion", records);
        }
    }
}
