// Stand-in for the Fingerprint library's dialog (not served here): the app only names this
// type in FailAuthCounterDialogCallback and never builds one.
package me.aflak.libraries.dialog;

public class FingerprintDialog {
}
