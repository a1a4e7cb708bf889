// Stand-in for mPaaS multimedia's DisplayImageOptions (not on Maven Central): size limit, memory
// cache, scale type and displayer of one image load.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.load;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType;

public class DisplayImageOptions {
    public final int width;
    public final int height;
    public final boolean cacheInMem;
    public final CutScaleType scaleType;
    public final APDisplayer displayer;

    private DisplayImageOptions(Builder b) {
        this.width = b.width;
        this.height = b.height;
        this.cacheInMem = b.cacheInMem;
        this.scaleType = b.scaleType;
        this.displayer = b.displayer;
    }

    public static class Builder {
        private int width = Integer.MAX_VALUE;
        private int height = Integer.MAX_VALUE;
        private boolean cacheInMem = true;
        private CutScaleType scaleType = CutScaleType.KEEP_RATIO;
        private APDisplayer displayer;

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder cacheInMem(boolean cacheInMem) {
            this.cacheInMem = cacheInMem;
            return this;
        }

        public Builder imageScaleType(CutScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder displayer(APDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
