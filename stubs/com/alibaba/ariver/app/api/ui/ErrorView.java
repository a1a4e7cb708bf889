// Stand-in for the mini-program container's com.alibaba.ariver.app.api.ui.ErrorView (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the page error view
package com.alibaba.ariver.app.api.ui;

/** The error view of a page. */
public interface ErrorView {
}
