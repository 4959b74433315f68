package com.dalravik.music.mp3.app.cutfile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import unnamed.SoundFile;

/**
 * Draws a sound file's frame gains, the selection between start and end and the playback line,
 * scrolled by offset. Positions are pixels at the current zoom: level z shows ZOOM_FACTORS[z]
 * pixels per frame, and a file opens at DEFAULT_ZOOM (one pixel per frame). Touches go to the
 * WaveformListener.
 */
public class WaveformView extends View {
    /** Told of touches, flings, taps and of each draw. */
    public interface WaveformListener {
        void waveformTouchStart(float x);
        void waveformTouchMove(float x);
        void waveformTouchEnd();
        void waveformFling(float x);
        void waveformDraw();
        void waveformTap();
    }

    /** Pixels per frame at each zoom level; each level doubles the one before. */
    public static final float[] ZOOM_FACTORS = {0.25f, 0.5f, 1f, 2f, 4f};
    public static final int DEFAULT_ZOOM = 2;

    public WaveformListener listener;
    public SoundFile soundFile;
    /** Each frame's gain scaled to 0..1 between the file's lowest and highest gain. */
    public float[] heights;
    public int zoomLevel = DEFAULT_ZOOM;
    public int start;
    public int end;
    public int offset;
    /** Playback position in pixels, or -1 for none. */
    public int playbackPos = -1;
    public float density = 1.0f;
    public final GestureDetector gestureDetector;
    public final Paint selectedPaint = paint(Color.rgb(64, 160, 255));
    public final Paint unselectedPaint = paint(Color.rgb(150, 150, 150));
    public final Paint borderPaint = paint(Color.WHITE);
    public final Paint playbackPaint = paint(Color.rgb(255, 200, 0));

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                listener.waveformFling(velocityX);
                return true;
            }
        });
    }

    static Paint paint(int color) {
        Paint p = new Paint();
        p.setColor(color);
        p.setAntiAlias(false);
        return p;
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    /** Takes the file's gains and resets the zoom to DEFAULT_ZOOM. */
    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        int n = soundFile.getNumFrames();
        int[] gains = soundFile.getFrameGains();
        int min = 255, max = 0;
        for (int i = 0; i < n; i++) {
            min = Math.min(min, gains[i]);
            max = Math.max(max, gains[i]);
        }
        heights = new float[n];
        for (int i = 0; i < n; i++) {
            heights[i] = max > min ? (gains[i] - min) / (float) (max - min) : 0.5f;
        }
        zoomLevel = DEFAULT_ZOOM;
        invalidate();
    }

    /** Scales the line widths. */
    public void setDensity(float density) {
        this.density = density;
        borderPaint.setStrokeWidth(density);
        playbackPaint.setStrokeWidth(2 * density);
    }

    public boolean isInitialized() {
        return soundFile != null;
    }

    public float pixelsPerFrame() {
        return ZOOM_FACTORS[zoomLevel];
    }

    /** The width of the whole file in pixels. */
    public int getMaxPos() {
        return (int) (soundFile.getNumFrames() * pixelsPerFrame());
    }

    /** Frames per second. */
    public double frameRate() {
        return (double) soundFile.getSampleRate() / soundFile.getSamplesPerFrame();
    }

    public int secondsToFrames(double seconds) {
        return (int) (seconds * frameRate() + 0.5);
    }

    public int secondsToPixels(double seconds) {
        return (int) (seconds * frameRate() * pixelsPerFrame() + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels / (frameRate() * pixelsPerFrame());
    }

    public int millisecsToPixels(int msecs) {
        return (int) (msecs * frameRate() * pixelsPerFrame() / 1000.0 + 0.5);
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) (pixels * 1000.0 / (frameRate() * pixelsPerFrame()) + 0.5);
    }

    /** Selection start and end and the scroll offset, in pixels; drawn on the next draw. */
    public void setParameters(int start, int end, int offset) {
        this.start = start;
        this.end = end;
        this.offset = offset;
    }

    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getOffset() {
        return offset;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    /**
     * Rescales start, end and playback to the new level, and the offset so that the pixel at the
     * view's centre stays there (offset not below 0). Example: level 2 to 3 turns start 100 into
     * 200, and offset 300 in a 400-pixel view into 800.
     */
    public void setZoomLevel(int level) {
        level = Math.max(0, Math.min(ZOOM_FACTORS.length - 1, level));
        float scale = ZOOM_FACTORS[level] / ZOOM_FACTORS[zoomLevel];
        int half = getMeasuredWidth() / 2;
        start = (int) (start * scale);
        end = (int) (end * scale);
        offset = Math.max(0, (int) ((offset + half) * scale) - half);
        if (playbackPos >= 0) {
            playbackPos = (int) (playbackPos * scale);
        }
        zoomLevel = level;
        invalidate();
    }

    public boolean canZoomIn() {
        return zoomLevel < ZOOM_FACTORS.length - 1;
    }

    public boolean canZoomOut() {
        return zoomLevel > 0;
    }

    public void zoomIn() {
        setZoomLevel(zoomLevel + 1);
    }

    public void zoomOut() {
        setZoomLevel(zoomLevel - 1);
    }

    /** Down, move and up go to the listener; an up that is no fling is also a tap. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.waveformTouchEnd();
                listener.waveformTap();
                break;
        }
        return true;
    }

    /**
     * Each column shows the highest gain of the frames under it, mirrored about the middle; the
     * selection is drawn blue between white border lines, the playback position as a yellow line.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (soundFile != null) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int ctr = height / 2;
            float ppf = pixelsPerFrame();
            int n = heights.length;
            for (int x = 0; x < width; x++) {
                int pos = offset + x;
                int first = (int) (pos / ppf);
                if (first >= n) {
                    break;
                }
                int last = Math.min(n, Math.max(first + 1, (int) ((pos + 1) / ppf)));
                float h = 0;
                for (int f = first; f < last; f++) {
                    h = Math.max(h, heights[f]);
                }
                float half = 1 + h * (ctr - 1);
                Paint p = pos >= start && pos < end ? selectedPaint : unselectedPaint;
                canvas.drawLine(x, ctr - half, x, ctr + half, p);
            }
            canvas.drawLine(start - offset, 0, start - offset, height, borderPaint);
            canvas.drawLine(end - offset, 0, end - offset, height, borderPaint);
            if (playbackPos >= 0) {
                canvas.drawLine(playbackPos - offset, 0, playbackPos - offset, height, playbackPaint);
            }
        }
        listener.waveformDraw();
    }
}
