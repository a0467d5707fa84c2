// Stand-in for the Fingerprint library's dialog animations (not served here): the names the
// app passes.
package me.aflak.libraries.dialog;

public class DialogAnimation {

    public enum Enter { RIGHT }

    public enum Exit { RIGHT }
}
