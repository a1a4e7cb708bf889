/*
 * Adds no behaviour, serving as an empty, concrete subclass of the library's common service.
 */
package com.android.jgpush;

import cn.jpush.android.service.JCommonService;

public class JGPushService extends JCommonService {
}
