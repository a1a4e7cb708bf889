// Stand-in for the mPaaS scanner's ScanRequest (not on Maven Central): what a scan should read and
// how its screen looks.
package com.alipay.android.phone.scancode.export;

public class ScanRequest {
    public enum RecognizeType {
        QR_CODE, BAR_CODE, DM_CODE, PDF417_CODE
    }

    public enum ScanType {
        QRCODE, BARCODE
    }

    private ScanType scanType;
    private RecognizeType[] recognizeTypes;
    private String viewText;
    private boolean notSupportAlbum;

    public ScanRequest setRecognizeType(RecognizeType... types) {
        this.recognizeTypes = types;
        return this;
    }

    public ScanRequest setScanType(ScanType scanType) {
        this.scanType = scanType;
        return this;
    }

    public ScanType getScanType() {
        return scanType;
    }

    public RecognizeType[] getRecognizeTypes() {
        return recognizeTypes;
    }

    public ScanRequest setViewText(String viewText) {
        this.viewText = viewText;
        return this;
    }

    public String getViewText() {
        return viewText;
    }

    public ScanRequest setNotSupportAlbum(boolean notSupportAlbum) {
        this.notSupportAlbum = notSupportAlbum;
        return this;
    }

    public boolean isNotSupportAlbum() {
        return notSupportAlbum;
    }
}
