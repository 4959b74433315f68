package com.dalravik.music.mp3.app.cutfile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A draggable start or end marker of the ringtone editor. Drags report the raw screen x, since
 * the marker itself moves while dragged; the D-pad nudges it.
 */
public class MarkerView extends ImageView {
    /** Told of drags, focus, D-pad keys and of each draw. */
    public interface MarkerListener {
        void markerTouchStart(MarkerView marker, float pos);
        void markerTouchMove(MarkerView marker, float pos);
        void markerTouchEnd(MarkerView marker);
        void markerFocus(MarkerView marker);
        void markerLeft(MarkerView marker, int velocity);
        void markerRight(MarkerView marker, int velocity);
        void markerEnter(MarkerView marker);
        void markerDraw();
    }

    public MarkerListener listener;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    /** A touch first focuses the marker. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                listener.markerTouchStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.markerTouchMove(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.markerTouchEnd(this);
                break;
        }
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && listener != null) {
            listener.markerFocus(this);
        }
    }

    /**
     * Left and right move the marker by a velocity in pixels that grows while the key repeats:
     * 1 for the first press, then one more every fourth repeat. Enter and D-pad center go to
     * markerEnter.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int velocity = 1 + event.getRepeatCount() / 4;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                listener.markerLeft(this, velocity);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                listener.markerRight(this, velocity);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                listener.markerEnter(this);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        listener.markerDraw();
    }
}
