package callbacks;

/**
 * What a screen does when one of its dialogs (DialogHelper) ends: type is the dialog's answer
 * (0 or 1) and tag names the dialog.
 */
public interface AsyncRequestListener {
    void onResult(int type, String tag);
}
