/*
 * The alert is built once in the constructor, and show can then display it.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Asks the user to confirm an action; only OK runs the listener, cancel does nothing.
 */
public class ConfirmDialog {

    public interface ConfirmListener {
        void onConfirm();
    }

    public final AlertDialog dialog;

    /**
     * The listener is not checked for null; a null one fails only when OK is tapped.
     */
    public ConfirmDialog(Context context, String title, String message, final ConfirmListener listener) {
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    public void show() {
        dialog.show();
    }
}
