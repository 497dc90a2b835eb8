/*
 * Stand-in for DecoView's SeriesItem (com.hookedonplay.decoviewlib), which no package registry
 * serves: one arc of a DecoView, its colour, value range, start value and line width. Written
 * from the app's callers; only what they use.
 */
package com.hookedonplay.decoviewlib.charts;

public class SeriesItem {
    private final int color;
    private final float minValue;
    private final float maxValue;
    private final float initialValue;
    private final float lineWidth;

    private SeriesItem(Builder builder) {
        color = builder.color;
        minValue = builder.minValue;
        maxValue = builder.maxValue;
        initialValue = builder.initialValue;
        lineWidth = builder.lineWidth;
    }

    public int getColor() {
        return color;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getInitialValue() {
        return initialValue;
    }

    /** In pixels. */
    public float getLineWidth() {
        return lineWidth;
    }

    public static class Builder {
        private final int color;
        private float minValue = 0f;
        private float maxValue = 100f;
        private float initialValue = 0f;
        private float lineWidth = 30f;

        public Builder(int color) {
            this.color = color;
        }

        public Builder setRange(float minValue, float maxValue, float initialValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.initialValue = initialValue;
            return this;
        }

        public Builder setLineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
