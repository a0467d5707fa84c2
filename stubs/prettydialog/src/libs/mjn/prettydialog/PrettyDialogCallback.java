// Stand-in for the PrettyDialog library's callback (not served here): run when its button is
// tapped.
package libs.mjn.prettydialog;

public interface PrettyDialogCallback {

    void onClick();
}
