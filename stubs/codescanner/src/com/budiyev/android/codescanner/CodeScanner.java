// Stand-in for the code-scanner library's scanner (not served here): holds the settings and
// callbacks the app sets; there is no camera, so decoded text is handed in through
// decode(text), which builds a zxing Result and calls the decode callback.
package com.budiyev.android.codescanner;

import android.content.Context;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Arrays;
import java.util.List;

public class CodeScanner {

    public static final int CAMERA_BACK = -1;
    public static final List<BarcodeFormat> ALL_FORMATS = Arrays.asList(BarcodeFormat.values());

    private int camera = CAMERA_BACK;
    private List<BarcodeFormat> formats = ALL_FORMATS;
    private AutoFocusMode autoFocusMode = AutoFocusMode.SAFE;
    private ScanMode scanMode = ScanMode.SINGLE;
    private boolean autoFocusEnabled = true;
    private boolean flashEnabled;
    private DecodeCallback decodeCallback;
    private ErrorCallback errorCallback;

    /**
     * Context and view are ignored here, whereas the library's scanner binds itself to the view's
     * camera preview.
     */
    public CodeScanner(Context context, CodeScannerView scannerView) {
    }

    public int getCamera() {
        return camera;
    }

    public void setCamera(int camera) {
        this.camera = camera;
    }

    public List<BarcodeFormat> getFormats() {
        return formats;
    }

    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = formats;
    }

    public AutoFocusMode getAutoFocusMode() {
        return autoFocusMode;
    }

    public void setAutoFocusMode(AutoFocusMode autoFocusMode) {
        this.autoFocusMode = autoFocusMode;
    }

    public ScanMode getScanMode() {
        return scanMode;
    }

    public void setScanMode(ScanMode scanMode) {
        this.scanMode = scanMode;
    }

    public boolean isAutoFocusEnabled() {
        return autoFocusEnabled;
    }

    public void setAutoFocusEnabled(boolean autoFocusEnabled) {
        this.autoFocusEnabled = autoFocusEnabled;
    }

    public boolean isFlashEnabled() {
        return flashEnabled;
    }

    public void setFlashEnabled(boolean flashEnabled) {
        this.flashEnabled = flashEnabled;
    }

    public DecodeCallback getDecodeCallback() {
        return decodeCallback;
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public ErrorCallback getErrorCallback() {
        return errorCallback;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    /** No camera here: nothing to start. */
    public void startPreview() {
    }

    /** No camera here: nothing to release. */
    public void releaseResources() {
    }

    /** Decoded-text hand-off: delivers text as a QR code result to the decode callback. */
    public void decode(String text) {
        if (decodeCallback != null) {
            // The Result has no raw bytes or points and always says QR_CODE, whatever formats are
            // set; the callback runs on the caller's thread, while the library calls it from its
            // decoder thread.
            decodeCallback.onDecoded(new Result(text, null, null, BarcodeFormat.QR_CODE));
        }
    }
}
