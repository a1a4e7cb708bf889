/*
 * Abstract base every bridge module extends, holding its page instance.
 */
package com.dalvebex.cube.cubebridge.JSRuntime.common;

import com.dalvebex.cube.cubecore.api.CKPageInstance;

public abstract class CKModule {

        /**
         * module对应的CKPageInstance
         */
        public CKPageInstance pageInstance;
}
