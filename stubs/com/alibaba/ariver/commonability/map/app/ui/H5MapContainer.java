// Stand-in for Ariver's map container H5MapContainer (not on Maven Central): the map controller a
// cube map view would host; there is no map SDK here, so onCreate only binds it to its page.
package com.alibaba.ariver.commonability.map.app.ui;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;

public class H5MapContainer {
    private Context context;
    private Page page;

    public void onCreate(Context context, Page page) {
        this.context = context;
        this.page = page;
    }

    public Context getContext() {
        return context;
    }

    public Page getPage() {
        return page;
    }
}
