/*
 * Stand-in for the SwagPoints circular seek control (com.dualcores.swagpoints), which no package
 * registry serves. Written from the app's callers (the fireplace screens): a ring the user drags
 * round to pick a whole number of points from 0 to 99 (the fireplace commands carry two digits),
 * drawn as a track, a filled part and a knob, and reported to one listener.
 */
package com.dualcores.swagpoints;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SwagPoints extends View {

    public interface OnSwagPointsChangeListener {
        void onPointsChanged(SwagPoints swagPoints, int points, boolean fromUser);

        void onStartTrackingTouch(SwagPoints swagPoints);

        void onStopTrackingTouch(SwagPoints swagPoints);
    }

    private static final int MIN_POINTS = 0;
    private static final int MAX_POINTS = 99;
    /** The ring leaves a gap at the bottom: it starts at 120 degrees (canvas angles) and runs 300. */
    private static final float START_ANGLE = 120f;
    private static final float SWEEP_ANGLE = 300f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final float lineWidth;
    private int points = MIN_POINTS;
    private OnSwagPointsChangeListener listener;

    public SwagPoints(Context context) {
        this(context, null);
    }

    public SwagPoints(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineWidth = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(lineWidth);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.rgb(0xD0, 0xD0, 0xD0));
        fillPaint.set(trackPaint);
        fillPaint.setColor(Color.rgb(0xFF, 0x8C, 0x00));
        knobPaint.setColor(Color.rgb(0xFF, 0x8C, 0x00));
    }

    public void setOnSwagPointsChangeListener(OnSwagPointsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f - lineWidth;
        if (radius <= 0) {
            return;
        }
        float centreX = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        ring.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
        float sweep = SWEEP_ANGLE * (points - MIN_POINTS) / (MAX_POINTS - MIN_POINTS);
        canvas.drawArc(ring, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        canvas.drawArc(ring, START_ANGLE, sweep, false, fillPaint);
        double knobAngle = Math.toRadians(START_ANGLE + sweep);
        canvas.drawCircle(centreX + radius * (float) Math.cos(knobAngle),
                centreY + radius * (float) Math.sin(knobAngle), lineWidth, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                updateFromTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                updateFromTouch(event.getX(), event.getY());
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Turns the touch angle round the centre into points; a touch in the gap goes to the nearer end. */
    private void updateFromTouch(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        double along = ((angle - START_ANGLE) % 360 + 360) % 360;
        if (along > SWEEP_ANGLE) {
            along = along > SWEEP_ANGLE + (360 - SWEEP_ANGLE) / 2 ? 0 : SWEEP_ANGLE;
        }
        int touched = MIN_POINTS + (int) Math.round(along / SWEEP_ANGLE * (MAX_POINTS - MIN_POINTS));
        // Every touch step is reported, so the first press reports a value before the release.
        points = touched;
        invalidate();
        if (listener != null) {
            listener.onPointsChanged(this, points, true);
        }
    }
}
