package com.galdarix.hfapp.local_utils;

import android.content.Context;

import java.util.UUID;

/**
 * A device id made once and kept, so the server sees the same device on every start.
 */
public class DeviceUuidFactory {

    public static String getDeviceId(Context context) {
        String id = SharedPrefrenceUtils.getString(context, "device_uuid", "");
        if (StringUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            SharedPrefrenceUtils.saveString(context, "device_uuid", id);
        }
        return id;
    }
}
