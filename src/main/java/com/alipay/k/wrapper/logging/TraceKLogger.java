/*
 * Sends each KLogger level — debug, info, warn and error — to the matching method of the framework
 * trace logger. The tag, the message and any throwable are passed on unchanged, so this class adds
 * no filtering or formatting of its own.
 */
package com.alipay.k.wrapper.logging;

import com.alipay.k.KLogger;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="android-phone-wallet-k", ExportJarName="unknown", Level="product", Product=":android-phone-wallet-k")
public final class TraceKLogger
  extends KLogger
{
  @Override
  protected final void debug(String tag, String message)
  {
    LoggerFactory.getTraceLogger().debug(tag, message);
  }
  
  @Override
  protected final void info(String tag, String message)
  {
    LoggerFactory.getTraceLogger().info(tag, message);
  }
  
  @Override
  protected final void warn(String tag, String message, Throwable throwable)
  {
    LoggerFactory.getTraceLogger().warn(tag, message, throwable);
  }
  
  @Override
  protected final void error(String tag, String message, Throwable throwable)
  {
    LoggerFactory.getTraceLogger().error(tag, message, throwable);
  }
}
