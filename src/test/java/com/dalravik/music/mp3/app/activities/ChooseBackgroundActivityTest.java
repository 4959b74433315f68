/*
 * Robolectric tests of the background chooser. The grid shows every background resource, and a tap
 * applies the chosen one both here and on the equalizer screen. The up button closes the screen,
 * and ImageLoader puts the error drawable on a view when a load fails.
 */
package com.dalravik.music.mp3.app.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalravik.music.mp3.app.PlaybackService;
import com.dalravik.music.mp3.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ImageLoader;

@RunWith(RobolectricTestRunner.class)
public class ChooseBackgroundActivityTest {

    /**
     * Robolectric records the resource each drawable was created from, so drawables can be
     * compared by id.
     */
    static int resOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void tappedBackgroundShowsHereAndOnNextScreen() {
        ChooseBackgroundActivity a = Robolectric.buildActivity(ChooseBackgroundActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = a.findViewById(R.id.gridview_bg_preview);
        assertEquals(6, grid.getChildCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(a.backgroundResIds[i], resOf(((ImageView) grid.getChildAt(i)).getDrawable()));
        }
        // The third cell is index 2, so bg_3 is expected.
        grid.getChildAt(2).performClick();
        assertEquals(R.drawable.bg_3, resOf(a.findViewById(R.id.layout_main).getBackground()));

        // The equalizer screen closes without a PlaybackService instance, so one is created before
        // opening it to read the shared background.
        Robolectric.buildService(PlaybackService.class).create();
        View other = Robolectric.buildActivity(EqualizerActivity.class).setup().get().findViewById(R.id.layout_equalizer);
        assertEquals(R.drawable.bg_3, resOf(other.getBackground()));
    }

    @Test
    public void upButtonShowsAndClosesTheScreen() {
        ChooseBackgroundActivity a = Robolectric.buildActivity(ChooseBackgroundActivity.class).setup().get();
        assertTrue((a.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(a).clickMenuItem(android.R.id.home));
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedLoadShowsErrorDrawable() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        Drawable error = new ColorDrawable(Color.RED);
        // Loading id 0 is expected to fail and leave that exact error drawable object on the view.
        ImageLoader.from(view.getContext()).load(0).setError(error).into(view);
        assertSame(error, view.getDrawable());
    }
}
