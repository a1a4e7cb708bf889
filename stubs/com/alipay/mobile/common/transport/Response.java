// Stand-in for the mPaaS transport's Response (not on Maven Central).
package com.alipay.mobile.common.transport;

public abstract class Response {
}
