// Stand-in for the JPush Android SDK (cn.jpush / cn.jiguang, not on Maven Central): the service the SDK runs its connection in; here it
// holds no connection and binds to nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
