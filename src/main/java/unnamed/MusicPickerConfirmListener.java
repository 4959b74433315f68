package unnamed;

import android.content.DialogInterface;

import com.dalravik.music.mp3.app.activities.MusicPicker;

/**
 * Confirm listener for a music picker dialog
 */
public class MusicPickerConfirmListener implements DialogInterface.OnClickListener {
    public final MusicPicker picker;

    /**
     * Base constructor
     * @param picker the current activity
     */
    public MusicPickerConfirmListener(MusicPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Every button index confirms the dialog, because the index i is ignored.
        MusicPicker.onDialogConfirmed(picker);
    }
}
