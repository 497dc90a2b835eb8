/*
 * A seek arc whose progress drives the drawing, with touch input turning an angle back into
 * progress. onDraw draws the track, then the progress arc over it, then the thumb at the progress
 * end. Touches go through updateFromTouch to updateProgress, which clamps the value and calls the
 * listener. setProgress takes the same path with fromUser false, so the listener also fires for
 * changes made in code. The thumb drawable follows the view's pressed state through
 * drawableStateChanged.
 */
package com.igloo.ViewHelper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar bent into an arc: progress 0 to 100 along a 300 degree arc with its gap at the
 * bottom (the same arc as the thermostat's rings), a track, a progress part and a thumb the user
 * drags. Disabled, it ignores touches.
 */
public class SeekArc extends View {

    public interface ChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private static final int MAX_PROGRESS = 100;
    /**
     * Canvas angles run clockwise from three o'clock. A start of 120 plus a 300 degree sweep ends
     * at 60, leaving the gap centred at 90, straight down.
     */
    private static final float START_ANGLE = 120f;
    private static final float SWEEP_ANGLE = 300f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float arcWidth;
    private Drawable mThumb;
    private int progress;
    private ChangeListener listener;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcWidth = 6 * getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcWidth);
        arcPaint.setColor(Color.LTGRAY);
        // Copies the stroke style and width, so only the colour differs between track and
        // progress.
        progressPaint.set(arcPaint);
        progressPaint.setColor(Color.DKGRAY);
    }

    public void setmThumb(Drawable thumb) {
        mThumb = thumb;
        if (mThumb != null && mThumb.isStateful()) {
            // Applies the current state at once so a new selector matches the pressed look.
            mThumb.setState(getDrawableState());
        }
        invalidate();
    }

    public void setArcColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    public void setOnSeekArcChangeListener(ChangeListener listener) {
        this.listener = listener;
    }

    private void updateProgress(int newProgress, boolean fromUser) {
        // Clamps to 0 to 100, so 150 becomes 100. The listener is called even when the value does
        // not change.
        progress = Math.max(0, Math.min(MAX_PROGRESS, newProgress));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    private float thumbHalfSize() {
        if (mThumb == null) {
            // With no drawable, the thumb is a circle of radius arcWidth.
            return arcWidth;
        }
        return Math.max(mThumb.getIntrinsicWidth(), mThumb.getIntrinsicHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = thumbHalfSize();
        // Insets the radius by the larger of the thumb's half size and half the stroke, so neither
        // is clipped at the view edge. A view too small for that draws nothing.
        float radius = Math.min(getWidth(), getHeight()) / 2f - Math.max(half, arcWidth / 2f);
        if (radius <= 0) {
            return;
        }
        float centreX = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        arcBounds.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
        // Progress 50 gives a 150 degree sweep, which puts the thumb at 270, the top centre.
        float sweep = SWEEP_ANGLE * progress / MAX_PROGRESS;
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        canvas.drawArc(arcBounds, START_ANGLE, sweep, false, progressPaint);

        double thumbAngle = Math.toRadians(START_ANGLE + sweep);
        // Because the canvas y axis points down, cos and sin of the canvas angle place the thumb
        // on the drawn arc.
        float thumbX = centreX + radius * (float) Math.cos(thumbAngle);
        float thumbY = centreY + radius * (float) Math.sin(thumbAngle);
        if (mThumb != null) {
            mThumb.setBounds((int) (thumbX - half), (int) (thumbY - half), (int) (thumbX + half), (int) (thumbY + half));
            mThumb.draw(canvas);
        } else {
            canvas.drawCircle(thumbX, thumbY, half, progressPaint);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The thumb selectors show a pressed look while the arc is dragged.
        if (mThumb != null && mThumb.isStateful()) {
            mThumb.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parents such as scrolling containers from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                setPressed(true);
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
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps the last progress set by a move and does not read the
                // cancel position.
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    // a touch in the gap at the bottom goes to the nearer end of the arc
    private void updateFromTouch(float x, float y) {
        // atan2 with y pointing down gives the clockwise canvas angle from the centre, from -180
        // to 180.
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        // The double modulo maps any angle to 0 to 360 measured from the arc's start. A touch
        // straight left gives 180, so along is 60 and progress is 20.
        double along = ((angle - START_ANGLE) % 360 + 360) % 360;
        if (along > SWEEP_ANGLE) {
            // The gap spans along values from 300 to 360, with its midpoint at 330. At 320, along
            // snaps to 300 (progress 100). At 340, it snaps to 0.
            along = along > SWEEP_ANGLE + (360 - SWEEP_ANGLE) / 2 ? 0 : SWEEP_ANGLE;
        }
        // Rounds to the nearest step, so along 151.5 gives 50.5, which becomes 51.
        updateProgress((int) Math.round(along / SWEEP_ANGLE * MAX_PROGRESS), true);
    }
}
