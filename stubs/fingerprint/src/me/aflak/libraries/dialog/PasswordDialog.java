// Stand-in for the Fingerprint library's password dialog (not served here): holds what the app
// sets; shows nothing.
package me.aflak.libraries.dialog;

import android.content.Context;

import me.aflak.libraries.callback.PasswordCallback;
import me.aflak.libraries.utils.FingerprintToken;

public class PasswordDialog {

    public static PasswordDialog initialize(Context context, FingerprintToken token) {
        return new PasswordDialog();
    }

    public PasswordDialog title(int resId) {
        return this;
    }

    /**
     * The callback is dropped and never called, unlike in the library's dialog.
     */
    public PasswordDialog callback(PasswordCallback callback) {
        return this;
    }

    public PasswordDialog passwordType(int inputType) {
        return this;
    }

    public void show() {
    }
}
