/*
 * Builds a StateListDrawable from a fluent ShapeSelector: one GradientDrawable for the selected
 * state and one for all other states. Both share the shape, stroke and corner radius, and they
 * differ only in fill colour. When no selected colour is set, both states use the default colour,
 * so the drawable looks the same when selected.
 */
package com.jalrelia.adsdk.core.viewcompat;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds state drawables in code.
 */
public final class SelectorFactory {
    private SelectorFactory() {
    }

    public static ShapeSelector newShapeSelector() {
        return new ShapeSelector();
    }

    /**
     * A shape for the default state and one for the selected state; sizes are in pixels.
     */
    public static final class ShapeSelector {
        private int shape = GradientDrawable.RECTANGLE;
        private int defaultBgColor = Color.TRANSPARENT;
        /**
         * An Integer, so that null can mean no selected colour was set.
         */
        private Integer selectedBgColor;
        private int defaultStrokeColor = Color.TRANSPARENT;
        private int strokeWidth;
        private int cornerRadius;

        private ShapeSelector() {
        }

        /**
         * GradientDrawable's shapes: 0 rectangle, 1 oval.
         */
        public ShapeSelector setShape(int shape) {
            this.shape = shape;
            return this;
        }

        public ShapeSelector setDefaultBgColor(int color) {
            this.defaultBgColor = color;
            return this;
        }

        public ShapeSelector setSelectedBgColor(int color) {
            this.selectedBgColor = color;
            return this;
        }

        public ShapeSelector setDefaultStrokeColor(int color) {
            this.defaultStrokeColor = color;
            return this;
        }

        public ShapeSelector setStrokeWidth(int width) {
            this.strokeWidth = width;
            return this;
        }

        public ShapeSelector setCornerRadius(int radius) {
            this.cornerRadius = radius;
            return this;
        }

        /**
         * The selected state is added first because StateListDrawable uses the first matching
         * entry. The empty state array matches every state, so adding it first would hide the
         * selected colour. Each call builds new drawables, so one builder can create several
         * independent selectors.
         */
        public StateListDrawable create() {
            StateListDrawable drawable = new StateListDrawable();
            int selected = selectedBgColor == null ? defaultBgColor : selectedBgColor;
            drawable.addState(new int[]{android.R.attr.state_selected}, shape(selected));
            drawable.addState(new int[]{}, shape(defaultBgColor));
            return drawable;
        }

        private GradientDrawable shape(int bgColor) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(shape);
            drawable.setColor(bgColor);
            // A zero stroke width draws no border, so the stroke colour has no effect unless a
            // width is set.
            if (strokeWidth > 0) {
                drawable.setStroke(strokeWidth, defaultStrokeColor);
            }
            // The corner radius applies only to rectangles and is ignored for other shapes.
            if (shape == GradientDrawable.RECTANGLE) {
                drawable.setCornerRadius(cornerRadius);
            }
            return drawable;
        }
    }
}
