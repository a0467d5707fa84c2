// Stand-in for the Fingerprint library's callback (not served here): the app's dashboards
// implement it.
package me.aflak.libraries.callback;

import me.aflak.libraries.dialog.FingerprintDialog;

public interface FailAuthCounterDialogCallback {

    void onTryLimitReached(FingerprintDialog fingerprintDialog);
}
