/*
 * Shows a dialog titled with the permission string, with the given message and an OK button that
 * runs the listener.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.dalravik.music.mp3.app.R;

public class MessageDialogs {

    public static void showMessage(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(R.string.permission).setMessage(message).setPositiveButton(android.R.string.ok, listener).show();
    }
}
