/*
 * Stand-in for DecoView's DecoEvent (com.hookedonplay.decoviewlib), which no package registry
 * serves: one timed change of a DecoView series (a move to a new value, or a new colour), run
 * after its delay over its duration, with a listener told when it starts and ends. Written from
 * the app's callers; only what they use.
 */
package com.hookedonplay.decoviewlib.events;

public class DecoEvent {

    public enum EventType {
        EVENT_MOVE,
        EVENT_COLOR_CHANGE
    }

    public interface ExecuteEventListener {
        void onEventStart(DecoEvent event);

        void onEventEnd(DecoEvent event);
    }

    /** Used where the builder is given no duration: a move takes one second. */
    public static final long DEFAULT_DURATION = 1000L;

    private final EventType eventType;
    private final float endPosition;
    private final int color;
    private final int index;
    private final long delay;
    private final long duration;
    private final ExecuteEventListener listener;

    private DecoEvent(Builder builder) {
        eventType = builder.eventType;
        endPosition = builder.endPosition;
        color = builder.color;
        index = builder.index;
        delay = builder.delay;
        duration = builder.duration;
        listener = builder.listener;
    }

    public EventType getEventType() {
        return eventType;
    }

    public float getEndPosition() {
        return endPosition;
    }

    public int getColor() {
        return color;
    }

    public int getIndex() {
        return index;
    }

    public long getDelay() {
        return delay;
    }

    public long getDuration() {
        return duration;
    }

    public ExecuteEventListener getListener() {
        return listener;
    }

    public static class Builder {
        private final EventType eventType;
        private final float endPosition;
        private final int color;
        private int index;
        private long delay;
        private long duration = DEFAULT_DURATION;
        private ExecuteEventListener listener;

        /** Moves the series to endPosition, a value within the series' range. */
        public Builder(float endPosition) {
            eventType = EventType.EVENT_MOVE;
            this.endPosition = endPosition;
            color = 0;
        }

        /** An event that is not a move, such as EVENT_COLOR_CHANGE to color. */
        public Builder(EventType eventType, int color) {
            this.eventType = eventType;
            endPosition = 0f;
            this.color = color;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setListener(ExecuteEventListener listener) {
            this.listener = listener;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
