// Stand-in for the mPaaS scanner's MPScanResult (not on Maven Central): the text of a read code.
package com.alipay.android.phone.scancode.export.adapter;

public class MPScanResult {
    private final String text;

    public MPScanResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
