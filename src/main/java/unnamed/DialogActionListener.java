package unnamed;

/**
 * Told which action the user took in a dialog.
 */
public interface DialogActionListener {
    void onDialogAction(int action);
}
