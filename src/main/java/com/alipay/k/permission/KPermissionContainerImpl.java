/*
 * Keeps registered permission checkers in two groups, those applying to every API name and those
 * listed under particular names, and runs them in that order, returning the first result other
 * than PASS, or PASS if none objects. The constructor registers AllowAllChecker, so the all-API
 * group always begins with a checker that passes.
 */
package com.alipay.k.permission;

import android.text.TextUtils;

import com.alipay.k.KLogger;
import com.alipay.k.jsapi.RawJSApi;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public class KPermissionContainerImpl implements KPermissionCheckerContainer {
    /**
     * API name to the checkers registered for it, in registration order; Vector lists make each
     * add and get synchronized.
     */
    private Map<String, List<KPermissionChecker>> dict = new ConcurrentHashMap();
    private List<KPermissionChecker> allCheckers = new Vector();

    public KPermissionContainerImpl() {
        this.register(new AllowAllChecker());
    }

    public void register(KPermissionChecker checker) {
        Iterator apiNames = checker.apiFilter().iterator();

        while(apiNames.hasNext()) {
            String apiName = (String)apiNames.next();
            // A "*" entry puts the checker in the all-API group; a checker whose filter is empty
            // is stored nowhere, though it is still logged.
            if (TextUtils.equals("*", apiName)) {
                this.allCheckers.add(checker);
            } else {
                List checkers = this.dict.get(apiName);
                if (checkers == null) {
                    // Re-reading under the lock ensures two threads registering the same new name
                    // share one list instead of one overwriting the other's.
                    synchronized(this.dict){
                        checkers = this.dict.get(apiName);
                        if (checkers == null) {
                            checkers = new Vector();
                            this.dict.put(apiName, (List<KPermissionChecker>) checkers);
                        }
                    }
                }

                checkers.add(checker);
            }
        }

        KLogger.d("KPermissionCheckerContainer", "register checker:" + checker.getClass());
    }

    /**
     * Results are compared by identity with PASS, which holds because PermissionResult has only
     * the two instances PASS and REJECT.
     */
    public PermissionResult check(RawJSApi.ApiRequest request, RawJSApi.JsApiFilter callback) {
        Iterator iterator = this.allCheckers.iterator();

        KPermissionChecker checker;
        PermissionResult result;
        while(iterator.hasNext()) {
            checker = (KPermissionChecker)iterator.next();
            result = checker.check(request, callback);
            if (result != PermissionResult.PASS) {
                KLogger.d("KPermissionCheckerContainer", "jsapi permission check fail by:" + checker);
                return result;
            }
        }

        // A name with no specific checkers is decided by the all-API group alone.
        List checkers = this.dict.get(request.getName());
        if (checkers != null) {
            for(int i = 0; i < checkers.size(); ++i) {
                checker = (KPermissionChecker)checkers.get(i);
                result = checker.check(request, callback);
                if (result != PermissionResult.PASS) {
                    KLogger.d("KPermissionCheckerContainer", "jsapi permission check fail by:" + checker);
                    return result;
                }
            }
        }

        return PermissionResult.PASS;
    }
}
