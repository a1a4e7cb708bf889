// Stand-in for the mPaaS transport's DownloadRequest (not on Maven Central): a GET of url saved to
// path.
package com.alipay.mobile.common.transport.download;

import com.alipay.mobile.common.transport.Request;

public class DownloadRequest extends Request {
    private String path;
    private boolean urgentResource;

    public DownloadRequest(String url) {
        super(url);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setUrgentResource(boolean urgentResource) {
        this.urgentResource = urgentResource;
    }

    public boolean isUrgentResource() {
        return urgentResource;
    }
}
