/*
 * Abstract base with no members, named as the interface class when CubeInitServiceImpl is
 * registered.
 */
package com.mpaas.cube.adapter;

import com.alipay.mobile.framework.service.ext.ExternalService;

public abstract class CubeInitService extends ExternalService {
}
