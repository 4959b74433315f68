/*
 * Handles a save request: obj carries the title and arg1 the output type.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

public class RingtoneEditHandler extends Handler {

    public final RingtoneEditActivity activity;

    public RingtoneEditHandler(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message response) {
        CharSequence title = (CharSequence) response.obj;
        // The output type is set before saveCut so it is already in place when saving runs.
        RingtoneEditActivity.setOutputType(activity, response.arg1);
        RingtoneEditActivity.saveCut(activity, title);
    }
}
