/*
 * Draws the ring, the filled arc and the thumb from one stored angle, and derives the progress
 * from that angle each time it changes. A drag goes onTouchEvent, then moveTo, which turns the
 * touch point into an angle, then setAngle, which clamps it, recomputes progress and redraws, and
 * then the listener. The listener is told of progress only from touches; setAngle and
 * setMaxProgress change the value silently. Angle and progress are the only state, and progress is
 * always recomputed from the angle, never set on its own.
 */
package com.ixvevel.happytrips.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixvevel.wayanad_guide.R;

/**
 * A ring the user drags a thumb around, clockwise from the top. The angle (0 to 360 degrees) sets
 * the progress, 0 to maxProgress: with maxProgress 5 each 72 degrees is one step, so 252 degrees
 * is progress 3.
 */
public class CircularSeekBar extends View {

    /**
     * Told of the progress while the user drags, and of the start and end of the drag.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    /**
     * Default scale until setMaxProgress is called; progress runs 0 to this value inclusive.
     */
    private int maxProgress = 100;
    private int progress;
    /**
     * Degrees clockwise from the top, kept within 0 to 360 by setAngle.
     */
    private float angle;
    private OnSeekBarChangeListener seekBarChangeListener;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8 * density);
        // The base ring is drawn fully in this grey and the progress arc is drawn over it.
        ringPaint.setColor(Color.parseColor("#c8c8c8"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(8 * density);
        // Round caps make the arc's ends rounded, so a short arc still shows as a dot.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getResources().getColor(R.color.green));
        thumbPaint.setColor(getResources().getColor(R.color.green));
    }

    public void setMaxProgress(int maxProgress) {
        // The angle stays where it was and the progress is rescaled to the new range, with no
        // redraw and no listener call.
        this.maxProgress = maxProgress;
        progress = progressFor(angle);
    }

    /** Sets the thumb to angle degrees from the top, clockwise; the progress follows. */
    public void setAngle(float angle) {
        this.angle = Math.max(0, Math.min(360, angle));
        // With maxProgress 100, an angle of 90 gives 25 and 360 gives 100.
        progress = progressFor(this.angle);
        invalidate();
    }

    /** The thumb's angle in degrees from the top, clockwise, 0 to 360. */
    public float getRotationAngle() {
        return angle;
    }

    public void setSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.seekBarChangeListener = listener;
    }

    private int progressFor(float degrees) {
        // Truncates toward zero, so 359 degrees at maxProgress 100 is 99.72 and becomes 99; only a
        // full 360 reaches the maximum. The min guards against rounding above maxProgress.
        return Math.min(maxProgress, (int) (degrees * maxProgress / 360f));
    }

    private float thumbRadius() {
        // The thumb is 1.5 times the stroke width in radius, 12dp with the 8dp stroke set in the
        // constructor.
        return ringPaint.getStrokeWidth() * 1.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is inset by the thumb radius on each side so the thumb, centred on the ring
        // line, is not clipped at the view's edges.
        float inset = thumbRadius();
        // The ring fits the largest square centred in the view, so a wide view draws a circle, not
        // an oval.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        ringBounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawOval(ringBounds, ringPaint);
        // Canvas angles start at three o'clock and grow clockwise, so -90 starts the arc at the
        // top.
        canvas.drawArc(ringBounds, -90, angle, false, progressPaint);
        // Same shift: angle 0 gives -90 degrees, cos 0 and sin -1, which puts the thumb at the top
        // of the ring, since y grows downward.
        double radians = Math.toRadians(angle - 90);
        float radius = ringBounds.width() / 2;
        canvas.drawCircle((float) (ringBounds.centerX() + radius * Math.cos(radians)),
                (float) (ringBounds.centerY() + radius * Math.sin(radians)), inset, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking the drag over while the thumb moves;
                // released on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (seekBarChangeListener != null) {
                    seekBarChangeListener.onStartTrackingTouch(this);
                }
                moveTo(event.getX(), event.getY());
                // Returning true on down is what makes the view receive the move and up events
                // that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (seekBarChangeListener != null) {
                    seekBarChangeListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x, float y) {
        // atan2 measured from the top, clockwise: a touch right of the centre is 90 degrees.
        double degrees = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        if (degrees < 0) {
            degrees += 360;
        }
        // The angle comes from the view's centre, which is also the ring's centre because the ring
        // is centred in the view.
        setAngle((float) degrees);
        if (seekBarChangeListener != null) {
            // Sent on every move, even when the progress is unchanged.
            seekBarChangeListener.onProgressChanged(this, progress, true);
        }
    }
}
