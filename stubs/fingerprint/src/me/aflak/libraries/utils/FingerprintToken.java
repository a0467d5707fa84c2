// Stand-in for the Fingerprint library's token (not served here): the old dashboard only
// passes it on.
package me.aflak.libraries.utils;

public class FingerprintToken {
}
