// Stand-in for the mini-program container's com.alibaba.ariver.app.api.EntryInfo (mPaaS Mriver/Ariver/Nebula, not on Maven Central): the loading info
package com.alibaba.ariver.app.api;

/** Title and icon shown while an app loads. */
public class EntryInfo {
    public String title;
    public String iconUrl;
    public String slogan;
}
