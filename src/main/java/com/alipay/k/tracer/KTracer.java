package com.alipay.k.tracer;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Records timings and values under KTraceId tags. start and end take the same tag to bracket one
 * piece of work, and dump outputs the collected trace.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-k", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-k")
public interface KTracer {

     /**
      * A no-op tracer that ignores every call. Pass it where tracing is off instead of null, so
      * callers need no null checks.
      */
     KTracer NULL = new KTracer() {
                      @Override
                      public final void start(String tag) {
                      }


                      @Override
                      public final void end(String tag) {
                      }


                      @Override
                      public final void stub(String tag) {
                      }


                      @Override
                      public final void stub(String tag, long value) {
                      }


                      @Override
                      public final void stub(String tag, boolean value) {
                      }


                      @Override
                      public final void set(String tag, Object value) {
                      }


                      @Override
                      public final void dump() {
                      }
                  };

    /**
     * @Description 开始耗时工作
     * @param tag 监控项
     */
    void start(String tag);

    /**
     * @Description 结束耗时工作
     * @param tag 监控项
     */
    void end(String tag);

    /**
     * @Description 打stub
     * @param tag 监控项
     * @param value long值
     */
    void stub(String tag, long value);

    /**
     * @Description 打stub
     * @param tag 监控项
     * @param value boolean值
     */
    void stub(String tag, boolean value);

    /**
     * @Description 打stub
     * @param tag 监控项
     */
    void stub(String tag);

    /**
     * @Description 记录一个点
     * @param tag 监控项
     * @param value trace的记录值
     */
    void set(String tag, Object value);

    /**
     * @Description 输出本次trace
     */
    void dump();
}
