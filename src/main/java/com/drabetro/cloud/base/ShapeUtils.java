/*
 * Builds GradientDrawable backgrounds for rectangles and ovals in code. The public factories turn
 * a single radius into the eight-value corner array, a single color into a two-stop gradient of
 * that color, and a border into a stroke array. They pass these to the private
 * createGradientDrawable, except the bordered rectangle, which sets a solid color and a stroke
 * itself.
 */
package com.drabetro.cloud.base;

import android.graphics.drawable.GradientDrawable;

public class ShapeUtils {
    //渐变的矩形
    public static GradientDrawable createRectangleGradientDrawable(float radius, int[] colors, GradientDrawable.Orientation orientation) {
        return createGradientDrawable(GradientDrawable.RECTANGLE, radius, -1, -1, orientation, colors);
    }

    //渐变的圆形
    public static GradientDrawable createCircleGradientDrawable(int width,int height,int[] colors, GradientDrawable.Orientation orientation) {
        return createGradientDrawable(GradientDrawable.OVAL, null, width,height, orientation,colors, null);
    }

    //普通的矩形
    public static GradientDrawable createRectangleGradientDrawable(float radius, int color) {
        // Passing the same color as both gradient stops yields a flat fill. A width and height of
        // -1 leave the drawable with no intrinsic size, so it takes the bounds of the view it
        // backs.
        return createGradientDrawable(GradientDrawable.RECTANGLE, radius, -1, -1, GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color, color});
    }

    //普通的矩形
    public static GradientDrawable createRectangleGradientDrawable(float[] radius, int color) {
        return createGradientDrawable(GradientDrawable.RECTANGLE, radius, -1, -1, GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color, color},null);
    }

    //带边框的矩形
    public static GradientDrawable createRectangleGradientDrawableWithBorder(float radius, int strokeColor, int colosr, int strokeWidth) {
        return createRectangleGradientDrawableWithBorder(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, strokeColor, colosr, strokeWidth);
    }

    /**
     * setCornerRadii reads the array as x and y radius pairs for top-left, top-right, bottom-right
     * and bottom-left. When stroke is given, it is {width, color}.
     */
    private static GradientDrawable createGradientDrawable(int shape, float[] radius, int width, int height, GradientDrawable.Orientation orientation, int[] colors,int [] stroke) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(orientation);
        if (colors != null) {
            gradientDrawable.setColors(colors);
        }
        if (stroke!=null){
            gradientDrawable.setStroke(stroke[0],stroke[1]);
        }

        gradientDrawable.setShape(shape);
        if (radius != null) {
            gradientDrawable.setCornerRadii(radius);
        }
        gradientDrawable.setSize(width, height);
        return gradientDrawable;
    }

    private static GradientDrawable createGradientDrawable(int shape, float radius, int width, int height, GradientDrawable.Orientation orientation, int[] colors) {
        return createGradientDrawable(shape, new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, width, height, orientation, colors, null);
    }

    //圆形图
    public static GradientDrawable createCircleGradientDrawableWidthBorder(int size, int colors, int strokeWidth){
        // The int named colors is the stroke color. No fill is set, so only the ring is drawn, at
        // size by size.
        return createGradientDrawable(GradientDrawable.OVAL, null, size,size, GradientDrawable.Orientation.LEFT_RIGHT,null, new int[]{strokeWidth, colors});

    }



    //带边框的矩形
    public static GradientDrawable createRectangleGradientDrawableWithBorder(float[] radius, int strokeColor, int colosr, int strokeWidth) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // -1, which as an ARGB int is opaque white, is taken to mean no fill.
        if (colosr != -1) {
            gradientDrawable.setColor(colosr);
        }
        gradientDrawable.setCornerRadii(radius);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }
}
