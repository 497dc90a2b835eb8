/*
 * Stand-in for DecoView (com.hookedonplay.decoviewlib), an animated arc chart that no package
 * registry serves. Written from the app's callers: series are added as rings drawn one over the
 * other on the same circle, each filled from its start angle in proportion to its value; events
 * move a series to a new value (animated) or give it a new colour, each after its delay, and tell
 * their listener when they start and end.
 */
package com.hookedonplay.decoviewlib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {

    /** One added series and where it stands now. */
    private static class Ring {
        final SeriesItem item;
        float position;
        int color;
        ValueAnimator animator;

        Ring(SeriesItem item) {
            this.item = item;
            position = item.getInitialValue();
            color = item.getColor();
        }
    }

    private final List<Ring> rings = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float totalAngle = 360f;
    private float rotateAngle = 0f;

    public DecoView(Context context) {
        this(context, null);
    }

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
    }

    /**
     * The rings span totalAngle degrees with the gap centred at the bottom, turned by
     * rotateAngle degrees clockwise.
     */
    public void configureAngles(int totalAngle, int rotateAngle) {
        this.totalAngle = totalAngle;
        this.rotateAngle = rotateAngle;
        invalidate();
    }

    /** Returns the index that events use to address the series. */
    public int addSeries(SeriesItem item) {
        rings.add(new Ring(item));
        invalidate();
        return rings.size() - 1;
    }

    /** Runs the event after its delay, counted from now. */
    public void addEvent(final DecoEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                execute(event);
            }
        }, event.getDelay());
    }

    private void execute(final DecoEvent event) {
        if (event.getIndex() < 0 || event.getIndex() >= rings.size()) {
            return;
        }
        final Ring ring = rings.get(event.getIndex());
        final DecoEvent.ExecuteEventListener listener = event.getListener();
        if (listener != null) {
            listener.onEventStart(event);
        }
        if (event.getEventType() == DecoEvent.EventType.EVENT_COLOR_CHANGE) {
            ring.color = event.getColor();
            invalidate();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onEventEnd(event);
                    }
                }
            }, event.getDuration());
            return;
        }
        // A new move replaces one still running on the same series, from where it stands.
        if (ring.animator != null) {
            ring.animator.cancel();
        }
        float end = Math.max(ring.item.getMinValue(), Math.min(ring.item.getMaxValue(), event.getEndPosition()));
        ValueAnimator animator = ValueAnimator.ofFloat(ring.position, end);
        animator.setDuration(event.getDuration());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ring.position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onEventEnd(event);
                }
            }
        });
        ring.animator = animator;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float widest = 0f;
        for (Ring ring : rings) {
            widest = Math.max(widest, ring.item.getLineWidth());
        }
        float radius = (Math.min(getWidth(), getHeight()) - widest) / 2f;
        if (radius <= 0) {
            return;
        }
        float centreX = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        bounds.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
        float startAngle = 90f + (360f - totalAngle) / 2f + rotateAngle;
        for (Ring ring : rings) {
            float span = ring.item.getMaxValue() - ring.item.getMinValue();
            if (span <= 0) {
                continue;
            }
            float sweep = totalAngle * (ring.position - ring.item.getMinValue()) / span;
            paint.setColor(ring.color);
            paint.setStrokeWidth(ring.item.getLineWidth());
            canvas.drawArc(bounds, startAngle, sweep, false, paint);
        }
    }
}
