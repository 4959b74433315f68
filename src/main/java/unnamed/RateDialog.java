package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dalravik.music.mp3.app.R;

/**
 * Asks the user to rate the app; each show is counted in RatePrefs. Rate marks the app rated and
 * opens its store page. With finishOnClose the activity closes once the user has answered.
 */
public class RateDialog extends AlertDialog implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final boolean finishOnClose;

    public RateDialog(Activity activity, boolean finishOnClose) {
        super(activity);
        this.activity = activity;
        this.finishOnClose = finishOnClose;
        setTitle(R.string.rate_title);
        setMessage(activity.getText(R.string.rate_message));
        setButton(BUTTON_POSITIVE, activity.getText(R.string.rate_now), this);
        setButton(BUTTON_NEGATIVE, activity.getText(R.string.rate_later), this);
    }

    @Override
    public void show() {
        RatePrefs.addCount(activity);
        super.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE) {
            RatePrefs.setRated(activity);
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException ignored) {
                // No store app on this device.
            }
        }
        if (finishOnClose) {
            activity.finish();
        }
    }
}
