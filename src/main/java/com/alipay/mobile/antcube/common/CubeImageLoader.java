/*
 * Declares the image loading used by cube: a load reports to a listener and returns an id that
 * cancel accepts.
 */
package com.alipay.mobile.antcube.common;

import com.dalvebex.cube.platform.handler.ICKImageHandler;

import java.util.Map;

/**
 * Cube图片加载接口
 */
public interface CubeImageLoader {

    String loadImage(String src, int w, int h, Map<String, Object> options, ICKImageHandler.LoadImageListener callback);

    void cancel(String taskId);
}
