/*
 * Each grid preview gets its own listener, bound to its adapter position. A click maps that
 * position through the adapter to an index into the activity's background resources, stores that
 * resource and repaints the main layout.
 */
package unnamed;

import android.view.View;

import com.dalravik.music.mp3.app.R;
import com.dalravik.music.mp3.app.activities.ChooseBackgroundActivity;

/**
 * A tap on a preview: stores that background and shows it on the chooser at once.
 */
public class BackgroundClickListener implements View.OnClickListener {
    public final ChooseBackgroundActivity.BackgroundAdapter adapter;
    public final int position;

    public BackgroundClickListener(ChooseBackgroundActivity.BackgroundAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The adapter's context is cast to the chooser, so the adapter must be built with that
        // activity.
        ChooseBackgroundActivity activity = (ChooseBackgroundActivity) adapter.context;
        int resId = ChooseBackgroundActivity.getBackgroundResIds(activity)[adapter.getItem(position)];
        LayoutHelper.setBackground(activity, resId);
        LayoutHelper.applyBackground(activity, activity.findViewById(R.id.layout_main));
    }
}
