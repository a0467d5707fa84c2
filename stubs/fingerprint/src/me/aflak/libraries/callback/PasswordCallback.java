// Stand-in for the Fingerprint library's callback (not served here): the old dashboard
// implements it.
package me.aflak.libraries.callback;

public interface PasswordCallback {

    boolean onPasswordCheck(String password);

    void onPasswordSucceeded();

    void onPasswordCancel();
}
