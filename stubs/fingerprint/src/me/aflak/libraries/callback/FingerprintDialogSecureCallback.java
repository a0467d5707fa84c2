// Stand-in for the Fingerprint library's callback (not served here): the old dashboard
// implements it.
package me.aflak.libraries.callback;

import me.aflak.libraries.utils.FingerprintToken;

public interface FingerprintDialogSecureCallback {

    void onAuthenticationSucceeded();

    void onAuthenticationCancel();

    void onNewFingerprintEnrolled(FingerprintToken token);
}
