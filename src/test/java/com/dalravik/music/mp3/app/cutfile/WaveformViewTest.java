/*
 * Checks WaveformView's unit conversions and zoom levels on a silent sound file of 1000 frames at
 * 100 frames per second, measured at 400 by 100 pixels.
 */
package com.dalravik.music.mp3.app.cutfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SoundFile;

@RunWith(RobolectricTestRunner.class)
public class WaveformViewTest {
    /** 100 frames per second, 10 s, in a 400-pixel-wide view. */
    static WaveformView view() {
        SoundFile f = new SoundFile();
        f.sampleRate = 1000;
        f.samplesPerFrame = 10;
        f.numFrames = 1000;
        f.gains = new int[1000];
        WaveformView v = new WaveformView(RuntimeEnvironment.getApplication(), null);
        v.setSoundFile(f);
        v.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        return v;
    }

    @Test
    public void convertsAtTheZoomLevel() {
        WaveformView v = view();
        // At the first zoom level one pixel is one frame, so 1000 frames give a maximum position
        // of 1000 and 1.5 s is 150 pixels.
        assertEquals(1000, v.getMaxPos());
        assertEquals(150, v.secondsToPixels(1.5));
        assertEquals(150, v.secondsToFrames(1.5));
        assertEquals(1.5, v.pixelsToSeconds(150), 1e-9);
        assertEquals(1500, v.pixelsToMillisecs(150));
        // 1505 ms is 150.5 pixels, which comes out as 151 rather than being cut to 150.
        assertEquals(151, v.millisecsToPixels(1505));
        v.zoomIn();
        assertEquals(2000, v.getMaxPos());
        assertEquals(750, v.pixelsToMillisecs(150));
        // Zooming in doubles the pixels per second and halves the time per pixel, while the frame
        // count for a given time stays the same.
        assertEquals(150, v.secondsToFrames(1.5));
    }

    @Test
    public void zoomRescalesAndKeepsTheCentre() {
        WaveformView v = view();
        v.setParameters(100, 300, 300);
        v.zoomIn();
        assertEquals(200, v.getStart());
        assertEquals(600, v.getEnd());
        // The centre, offset plus half the 400-pixel width, is 300 + 200 = 500; doubled it is
        // 1000, and 1000 - 200 gives the new offset of 800.
        assertEquals(800, v.getOffset());
        v.zoomIn();
        // Two steps in from the starting level is the limit.
        assertFalse(v.canZoomIn());
        v.zoomOut();
        v.zoomOut();
        v.zoomOut();
        // Three steps out reach half the starting scale; the centres 2000, 1000, 500 and 250 give
        // offsets 1800, 800, 300 and then 50.
        assertEquals(50, v.getStart());
        assertEquals(150, v.getEnd());
        assertEquals(50, v.getOffset());
        v.zoomOut();
        assertFalse(v.canZoomOut());
        // One more step out would put the offset at 125 - 200 = -75, so it is held at 0 instead.
        assertEquals(0, v.getOffset());
        assertEquals(250, v.getMaxPos());
    }
}
