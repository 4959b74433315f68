package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.dalravik.music.mp3.app.R;
import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;
import com.google.android.gms.ads.AdListener;

/**
 * Listens to the editor's interstitial, which onSaveComplete shows instead of ending the save;
 * closing the ad ends it as onSaveComplete does without an ad.
 */
public class AdStateListener extends AdListener {
    public final RingtoneEditActivity activity;

    public AdStateListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.sendBroadcast(new Intent("com.music.mp3player.musicplayer.CUT_FILE"));
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", RingtoneEditActivity.getOutputPath(activity));
        activity.setResult(Activity.RESULT_OK, returnIntent);
        Toast.makeText(activity, R.string.save_success_message, Toast.LENGTH_SHORT).show();
        RingtoneEditActivity.closeActivity(activity);
    }
}
