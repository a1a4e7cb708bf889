// Stand-in for the mini-program container's com.alipay.mobile.h5container.service.H5Service (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the H5 service
package com.alipay.mobile.h5container.service;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Session;

import java.util.Stack;

/** The H5 container: its sessions and the page on top. */
public interface H5Service {
    H5Page getTopH5Page();

    Stack<H5Session> getSessions();
}
