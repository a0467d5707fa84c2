// Stand-in for the Fingerprint library's dialog (not served here): holds what the app sets;
// there is no sensor, so a scan is handed in through scan(matched) on the dialog last shown:
// a match calls the callback's onAuthenticationSucceeded, a miss counts toward the try limit.
package me.aflak.libraries.dialog;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import me.aflak.libraries.callback.FailAuthCounterDialogCallback;
import me.aflak.libraries.callback.FingerprintDialogSecureCallback;

public class FingerprintDialog {

    public static FingerprintDialog shown;

    private int tryLimit;
    private int tries;
    private FailAuthCounterDialogCallback counterCallback;
    private FingerprintDialogSecureCallback callback;

    public static boolean isAvailable(Context context) {
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    public static FingerprintDialog initialize(Context context) {
        return new FingerprintDialog();
    }

    /**
     * Ignored here, as are the message, animation, colour, dim and cancel settings, whereas the
     * library applies them to its dialog.
     */
    public FingerprintDialog title(int resId) {
        return this;
    }

    public FingerprintDialog message(int resId) {
        return this;
    }

    public FingerprintDialog enterAnimation(DialogAnimation.Enter animation) {
        return this;
    }

    public FingerprintDialog exitAnimation(DialogAnimation.Exit animation) {
        return this;
    }

    public FingerprintDialog circleScanningColor(int colorResId) {
        return this;
    }

    public FingerprintDialog tryLimit(int limit, FailAuthCounterDialogCallback counterCallback) {
        this.tryLimit = limit;
        this.counterCallback = counterCallback;
        return this;
    }

    public FingerprintDialog dimBackground(boolean dim) {
        return this;
    }

    public FingerprintDialog cancelOnTouchOutside(boolean cancel) {
        return this;
    }

    public FingerprintDialog cancelOnPressBack(boolean cancel) {
        return this;
    }

    /**
     * keyName is ignored here; the library uses it to name its keystore key.
     */
    public FingerprintDialog callback(FingerprintDialogSecureCallback callback, String keyName) {
        this.callback = callback;
        return this;
    }

    public void show() {
        shown = this;
    }

    public void scan(boolean matched) {
        if (matched) {
            callback.onAuthenticationSucceeded();
        } else if (++tries == tryLimit && counterCallback != null) {
            counterCallback.onTryLimitReached(this);
        }
    }
}
