package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

/**
 * Lets the preview bar be dragged only while a preview plays; other touches are swallowed.
 */
public class SeekTouchListener implements View.OnTouchListener {
    public final RingtoneEditActivity activity;

    public SeekTouchListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return !(RingtoneEditActivity.isPlaying(activity) && RingtoneEditActivity.isPreviewMode(activity));
    }
}
